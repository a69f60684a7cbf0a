package com.obbevio.blurt;

import com.obbevio.blurt_core.voice.Match;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Block and entity names read from the registries, keyed for voice matching.
 *
 * <p>English names are the registry paths spoken out ({@code oak_log} is
 * "oak log"). Each map goes from a folded spoken name to the ids that answer
 * to it.
 */
public final class Names {
    private static Map<String, List<String>> englishBlocks;
    private static Map<String, List<String>> englishEntities;

    public record Hit(String name, List<String> ids) {}

    private Names() {}

    /**
     * Built once on first call and then kept. synchronized stops two threads building at once.
     */
    public static synchronized Map<String, List<String>> englishBlocks() {
        if (englishBlocks == null) {
            englishBlocks = build(add ->
                BuiltInRegistries.BLOCK.keySet().forEach(id -> add.accept(spoken(id), id.toString())));
        }
        return englishBlocks;
    }

    public static synchronized Map<String, List<String>> englishEntities() {
        if (englishEntities == null) {
            englishEntities = build(add ->
                BuiltInRegistries.ENTITY_TYPE.keySet().forEach(id -> add.accept(spoken(id), id.toString())));
        }
        return englishEntities;
    }

    /** @return the registry path spoken out: {@code oak_log} becomes "oak log". */
    public static String spoken(Identifier id) {
        // The namespace is dropped, so ids from different mods with the same path share one name.
        return id.getPath().replace('_', ' ');
    }

    /**
     * Collects (name, id) pairs folded for matching. Duplicate names keep every
     * id that wears them; names shorter than three letters and "air" are dropped.
     */
    public static Map<String, List<String>> build(Consumer<BiConsumer<String, String>> filler) {
        Map<String, List<String>> map = new LinkedHashMap<>();
        filler.accept((name, id) -> {
            String key = Match.fold(name, Locale.ROOT).trim();
            // "air" and folded names under three letters, such as "ic", are skipped. "ice" is
            // kept.
            if (key.length() < 3 || key.equals("air")) return;
            List<String> ids = map.computeIfAbsent(key, k -> new ArrayList<>());
            // A name keeps every distinct id in registry order, without repeats.
            if (!ids.contains(id)) ids.add(id);
        });
        return map;
    }

    /**
     * Every name of the map said in the sentence; a name inside a bigger matched
     * name ("oak" in "oak log") doesn't count, only the biggest is kept.
     */
    public static List<Hit> said(Map<String, List<String>> names, String spoken, Locale lang) {
        String folded = " " + Match.fold(spoken, lang) + " ";
        List<String> matched = new ArrayList<>();
        for (String name : names.keySet()) {
            // Cheap prefilter on the name minus its last letter, before the full match
            String stem = name.length() > 4 ? name.substring(0, name.length() - 1) : name;
            if (!folded.contains(stem)) continue;
            if (Match.said(name, spoken, lang)) matched.add(name);
        }
        // Longest first, so containing names are kept before the names inside them.
        matched.sort(Comparator.comparingInt(String::length).reversed());
        List<Hit> hits = new ArrayList<>();
        for (String name : matched) {
            // Padding with spaces matches whole words only. "oak" is dropped by "oak log", but
            // "ice" is not dropped by "dice". Any kept hit hides a name inside it, even if that
            // name was also said on its own.
            boolean inside = hits.stream().anyMatch(h -> (" " + h.name + " ").contains(" " + name + " "));
            if (!inside) hits.add(new Hit(name, names.get(name)));
        }
        return hits;
    }
}
