// Stand-in for Brigadier (not served here): a node matched by a fixed word.
package com.mojang.brigadier.tree;

public class LiteralCommandNode<S> extends CommandNode<S> {
    public LiteralCommandNode(String literal, com.mojang.brigadier.Command<S> command) { super(literal, command); }
}
