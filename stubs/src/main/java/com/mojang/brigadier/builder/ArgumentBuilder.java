// Stand-in for Brigadier (not served here): the fluent base for building nodes.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.*;

@SuppressWarnings("unchecked")
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    final RootCommandNode<S> args = new RootCommandNode<>();
    Command<S> command;

    /**
     * Adds the child with no redirect check, unlike Brigadier, which throws IllegalStateException
     * when the builder redirects.
     */
    public T then(ArgumentBuilder<S, ?> argument) { args.addChild(argument.build()); return (T) this; }
    public T executes(Command<S> command) { this.command = command; return (T) this; }
    public abstract CommandNode<S> build();

    <N extends CommandNode<S>> N withChildren(N node) {
        args.getChildren().forEach(node::addChild);
        return node;
    }
}
