// Stand-in for Brigadier (not served here): a finished list of suggestions.
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    final List<String> list;

    public Suggestions(List<String> list) { this.list = List.copyOf(list); }
    public List<String> getList() { return list; }
}
