package com.obbevio.blurt_core.voice;

import java.text.Normalizer;
import java.util.Locale;

/** Matching of spoken text against a word's plain forms. */
public final class Match {
    private Match() {}

    /** Longest inflected ending a word may carry and still be heard as the form. */
    private static final int ENDING = 2;

    /**
     * Lowercases in the locale and drops accents, so "für" and "fur" fold alike; every run of
     * what is neither letter nor digit becomes one space.
     */
    public static String fold(String text, Locale locale) {
        String s = Normalizer.normalize(text.toLowerCase(locale), Normalizer.Form.NFD);
        return s.replaceAll("\\p{M}+", "").replaceAll("[^\\p{L}\\p{N}]+", " ");
    }

    /**
     * Whether the text says the form by meaning: the form's words in a row, on word boundaries,
     * the last one allowed a short inflected ending. A word longer than four letters may also
     * change its last letter, so "pietra" hears "pietre"; a shorter one only grows, so "cake"
     * hears "cakes" while "ice" does not hear "nice".
     */
    public static boolean said(String form, String text, Locale locale) {
        String[] need = fold(form, locale).trim().split(" ");
        String[] words = fold(text, locale).trim().split(" ");
        String last = need[need.length - 1];
        if (last.isEmpty()) return false;
        String stem = last.length() > 4 ? last.substring(0, last.length() - 1) : last;
        for (int i = 0; i + need.length <= words.length; i++) {
            boolean row = true;
            for (int k = 0; k < need.length - 1 && row; k++) row = words[i + k].equals(need[k]);
            String w = words[i + need.length - 1];
            if (row && w.startsWith(stem) && w.length() - stem.length() <= ENDING
                && (w.length() > stem.length() || stem.equals(last))) {
                return true;
            }
        }
        return false;
    }
}
