// Stand-in for Brigadier (not served here): a node of the command tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import java.util.*;

public abstract class CommandNode<S> {
    final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    final String name;
    Command<S> command;

    CommandNode(String name, Command<S> command) { this.name = name; this.command = command; }
    public String getName() { return name; }
    public Command<S> getCommand() { return command; }
    public Collection<CommandNode<S>> getChildren() { return children.values(); }
    public CommandNode<S> getChild(String name) { return children.get(name); }

    /**
     * Takes a root node like any other; Brigadier refuses one as a child.
     */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> old = children.putIfAbsent(node.name, node);
        if (old == null) return;
        if (node.command != null) old.command = node.command;
        node.getChildren().forEach(old::addChild);
    }
}
