/*
 * Checks Match.fold's normalising and Match.said's whole-word, inflection-tolerant matching on
 * fixed examples in several locales.
 */
package com.obbevio.blurt_core.voice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import org.junit.jupiter.api.Test;

class MatchTest {
    static final Locale EN = Locale.ENGLISH;

    @Test void foldLowersDropsAccentsAndSpacesOutTheRest() {
        assertEquals("fur das", Match.fold("Für—das", Locale.GERMAN).trim());
        assertEquals("сеичас", Match.fold("сейчас", Locale.forLanguageTag("ru")));
        assertEquals("ılık", Match.fold("ILIK", Locale.forLanguageTag("tr")));
        assertEquals("it s 2 go ", Match.fold("It's 2 go!!", EN));
    }

    @Test void saidHearsInflectedWordsOnWordBoundaries() {
        assertTrue(Match.said("cake", "I love CAKES", EN));
        assertTrue(Match.said("pietra", "due pietre", Locale.ITALIAN));
        assertTrue(Match.said("oak log", "some oak logs here", EN));
        // Substrings, extra letters, cut-off words and split names all fail.
        assertFalse(Match.said("ice", "nice one", EN));
        assertFalse(Match.said("cake", "cakewalks", EN));
        assertFalse(Match.said("stone", "ston", EN));
        assertFalse(Match.said("oak log", "oak and a log", EN));
        assertFalse(Match.said("!!", "anything", EN));
    }
}
