// Stand-in for Brigadier (not served here): a cursor over the typed line.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    final String s;
    int i;

    public StringReader(String s) { this.s = s; }
    public boolean canRead() { return i < s.length(); }
    public char peek() { return s.charAt(i); }
    public void skip() { i++; }
    public int getCursor() { return i; }
    public void setCursor(int i) { this.i = i; }
    public String getString() { return s; }
    public String getRemaining() { return s.substring(i); }

    /**
     * Reads up to a space; Brigadier's stops at any character but letters, digits and _-.+
     */
    public String readUnquotedString() {
        int a = i;
        while (canRead() && peek() != ' ') i++;
        return s.substring(a, i);
    }

    public int readInt() throws CommandSyntaxException {
        int a = i;
        String n = readUnquotedString();
        try { return Integer.parseInt(n); } catch (NumberFormatException e) { i = a; }
        throw new CommandSyntaxException(n.isEmpty() ? "Expected integer" : "Invalid integer '" + n + "'", s, a);
    }
}
