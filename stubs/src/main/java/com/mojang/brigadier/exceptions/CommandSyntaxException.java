// Stand-in for Brigadier (not served here): a parse or command error.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    final String input;
    final int cursor;

    /**
     * Takes a plain string; Brigadier's takes an exception type and a Message.
     */
    public CommandSyntaxException(String message) { this(message, null, 0); }
    public CommandSyntaxException(String message, String input, int cursor) { super(message); this.input = input; this.cursor = cursor; }

    public String getMessage() {
        if (input == null) return super.getMessage();
        int c = Math.min(input.length(), cursor);
        return super.getMessage() + " at position " + c + ": " + (c > 10 ? "..." : "") + input.substring(Math.max(0, c - 10), c) + "<--[HERE]";
    }
}
