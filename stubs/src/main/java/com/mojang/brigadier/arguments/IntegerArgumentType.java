// Stand-in for Brigadier (not served here): a bounded integer argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class IntegerArgumentType implements ArgumentType<Integer> {
    final int min, max;

    IntegerArgumentType(int min, int max) { this.min = min; this.max = max; }
    public static IntegerArgumentType integer(int min, int max) { return new IntegerArgumentType(min, max); }
    public static int getInteger(CommandContext<?> ctx, String name) { return ctx.getArgument(name, Integer.class); }

    public Integer parse(StringReader r) throws CommandSyntaxException {
        // Here "5x" is one invalid integer; Brigadier reads just the 5 and rejects what follows.
        int at = r.getCursor(), v = r.readInt();
        if (v >= min && v <= max) return v;
        r.setCursor(at);
        String bound = v < min ? "less than " + min : "more than " + max;
        throw new CommandSyntaxException("Integer must not be " + bound + ", found " + v, r.getString(), at);
    }
}
