// Stand-in for Brigadier (not served here): the command tree and its parser.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.*;
import java.util.*;

public class CommandDispatcher<S> {
    final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /**
     * Unlike Brigadier, which checks requirements, follows redirects and weighs every parse, this
     * takes the first argument child that parses.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader r = new StringReader(input);
        Map<String, Object> args = new HashMap<>();
        CommandNode<S> node = root;
        while (r.canRead()) {
            if (node != root) r.skip();
            int at = r.getCursor();
            CommandNode<S> next = node.getChild(r.readUnquotedString());
            CommandSyntaxException err = null;
            if (!(next instanceof LiteralCommandNode)) next = null;
            for (CommandNode<S> c : node.getChildren()) {
                if (next != null || !(c instanceof ArgumentCommandNode<S, ?> a)) continue;
                try {
                    r.setCursor(at);
                    args.put(a.getName(), a.type.parse(r));
                    next = c;
                } catch (CommandSyntaxException e) {
                    if (err == null) err = e;
                }
            }
            if (next == null || at == input.length()) throw err != null ? err : new CommandSyntaxException(
                node == root ? "Unknown or incomplete command" : "Incorrect argument for command", input, at);
            node = next;
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command", input, r.i);
        return node.getCommand().run(new CommandContext<>(source, args));
    }
}
