// Stand-in for Brigadier (not served here): a node holding a parsed argument.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    public final ArgumentType<T> type;
    public final SuggestionProvider<S> suggests;

    public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command, SuggestionProvider<S> suggests) {
        super(name, command); this.type = type; this.suggests = suggests;
    }
}
