package com.obbevio.blurt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbevio.blurt_core.voice.Match;
import com.obbevio.blurt_core.voice.VoiceLanguage;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.chat.Component;

/** The word pools the rounds draw from, read from /data/blurt/pools.json. Each word is
 *  an id plus its spoken forms per language and the blocks it stands for. Plain forms
 *  match by meaning; exact forms (written "=cake") match as literal text. The id
 *  resolves the word's name at runtime: {@code blurt.word.<id>}, or a literal name for
 *  {@code custom:<name>}. */
public final class WordPools {

  /** A word on offer: its id, its spoken forms per language, and what it stands for. */
  public record Word(String id, Map<String, List<String>> forms, List<String> blocks) {

    /** The word's name in the player's own game language — what the player sees. */
    public Component name() {
      // Ids of the form custom:<name> show the name itself, so "custom:cake" shows "cake"; all
      // other ids go through the translation key.
      return id.startsWith(CUSTOM + ":")
          ? Component.literal(id.substring(CUSTOM.length() + 1))
          : Component.translatable("blurt.word." + id);
    }

    /** The forms that stand for this word in a language — falling back to English. */
    public List<String> forms(String language) {
      List<String> f = forms.get(language);
      // An absent or empty list both fall back to English; a word with no English forms either
      // yields an empty list.
      return f != null && !f.isEmpty() ? f : forms.getOrDefault("en", List.of());
    }

    /** What hears this word in a language: its forms, plus the English ones unless
     *  those are native words of that language. */
    public List<String> spoken(String language) {
      List<String> out = new ArrayList<>(forms(language));
      for (String en : forms.getOrDefault("en", List.of())) {
        // An English form is skipped when the language already has the same string, or when its
        // folded spelling counts as a native word there. Counting it would hear it in ordinary
        // speech.
        if (!out.contains(en)
            && (language.equals("en") || !Stopwords.isNative(
                language, Match.fold(en, Locale.forLanguageTag(language))))) {
          out.add(en);
        }
      }
      return out;
    }

    /** The hint spellings: the spoken forms with their exact markers stripped. */
    public List<String> hintForms(String language) {
      return spoken(language).stream().map(WordPools::plain).toList();
    }

    /** Whether a line names this word in the given language — plain forms by meaning,
     *  exact (=marker) forms by literal text. */
    public boolean said(String language, String text) {
      Locale locale = Locale.forLanguageTag(language);
      for (String f : spoken(language)) {
        if (f.startsWith("=") ? exact(f.substring(1), text, locale)
            : Match.said(f, text, locale)) {
          return true;
        }
      }
      return false;
    }

    /** Whether a typed guess names this word: the known language first, then the forms
     *  of every other language. Only real words count there: a tiny fragment would
     *  match every blurt. */
    public boolean typed(String known, String text) {
      if (known != null && said(known, text)) return true;
      for (VoiceLanguage l : VoiceLanguage.ALL) {
        if (l.code().equals(known)) continue;
        Locale locale = l.locale();
        for (String f : spoken(l.code())) {
          String p = plain(f);
          // Forms that fold to fewer than four characters are ignored outside the known language,
          // so "ice" can only match in the guesser's own language.
          if (Match.fold(p, locale).length() < 4) continue;
          if (f.startsWith("=") ? exact(p, text, locale) : Match.said(p, text, locale)) {
            return true;
          }
        }
      }
      return false;
    }
  }

  /** The displayable spelling of a form, its exact marker stripped. */
  static String plain(String form) {
    return form.startsWith("=") ? form.substring(1) : form;
  }

  /** Literal containment on word boundaries — the exact forms. */
  static boolean exact(String form, String text, Locale locale) {
    // Runs of anything but letters and marks become single spaces, padded at both ends, so
    // containment matches whole words only. Form "ice" gives " ice " and text "nice cream" gives "
    // nice cream ", which does not match.
    String f = " " + String.join(" ",
        form.toLowerCase(locale).split("[^\\p{L}\\p{M}]+")).trim() + " ";
    String t = " " + String.join(" ",
        text.toLowerCase(locale).split("[^\\p{L}\\p{M}]+")).trim() + " ";
    // A form with no letters reduces to blanks and never matches.
    return f.trim().length() > 0 && t.contains(f);
  }

  /** The block key of a forms object: the blocks it stands for, not a language. */
  public static final String BLOCKS = "blocks";

  private WordPools() {}

  private static Map<String, List<Word>> pools = Map.of();

  /** Reads the shipped pools. */
  public static void load() {
    Map<String, List<Word>> out = new LinkedHashMap<>();
    // A missing resource, bad JSON or a word without an id ends up in the catch. Pools completed
    // before the failure are still kept.
    try (InputStream in = WordPools.class.getResourceAsStream("/data/blurt/pools.json")) {
      JsonObject root = JsonParser.parseReader(
          new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
      for (Map.Entry<String, JsonElement> pool : root.getAsJsonObject("pools").entrySet()) {
        List<Word> words = new ArrayList<>();
        for (JsonElement e : pool.getValue().getAsJsonArray()) {
          JsonObject o = e.getAsJsonObject();
          Map<String, List<String>> forms = new LinkedHashMap<>();
          List<String> blocks = new ArrayList<>();
          for (Map.Entry<String, JsonElement> f : o.entrySet()) {
            // Every key besides "id" and BLOCKS is taken as a language code holding an array of
            // strings.
            if (f.getKey().equals("id")) continue;
            List<String> list = strings(f.getValue().getAsJsonArray());
            if (f.getKey().equals(BLOCKS)) {
              blocks.addAll(list);
            } else {
              forms.put(f.getKey(), list);
            }
          }
          words.add(new Word(o.get("id").getAsString(), forms, blocks));
        }
        out.put(pool.getKey(), words);
      }
    } catch (Exception e) {
      Blurt.LOGGER.error("Could not read the word pools: {}", e.toString());
    }
    // This builds a fresh map, so any custom pool is dropped; loadCustom has to run again after a
    // reload.
    pools = out;
    Blurt.LOGGER.info("Word pools: {}", out.keySet());
  }

  /** The pseudo-pool of the player's own words — their language, nothing to translate. */
  public static final String CUSTOM = "custom";

  /** Longest custom word kept, in characters; longer ones are cut. */
  public static final int MAX_CUSTOM = 64;

  /** Replaces the custom pool with the given words. Without words, the custom pool is
   *  dropped. */
  public static void loadCustom(List<String> words) {
    // A copy is needed because pools may be the immutable empty map. The old map is left untouched
    // and only the reference changes.
    Map<String, List<Word>> out = new LinkedHashMap<>(pools);
    out.remove(CUSTOM);
    List<Word> list = new ArrayList<>();
    for (String w : words) {
      if (w == null || w.isBlank()) continue;
      String t = w.trim();
      // Cut in chars: a 70-char word keeps its first 64.
      if (t.length() > MAX_CUSTOM) t = t.substring(0, MAX_CUSTOM);
      // A custom word has only an English form, which forms() returns for every language.
      list.add(new Word(CUSTOM + ":" + t, Map.of("en", List.of(t)), List.of()));
    }
    if (!list.isEmpty()) out.put(CUSTOM, list);
    pools = out;
  }

  private static List<String> strings(JsonArray array) {
    List<String> list = new ArrayList<>();
    array.forEach(x -> list.add(x.getAsString()));
    return list;
  }

  public static List<String> names() {
    return List.copyOf(pools.keySet());
  }

  public static List<Word> get(String pool) {
    return pools.getOrDefault(pool, List.of());
  }

  /** Each word's primary spelling in a language. */
  public static List<String> hint(String pool, String language) {
    List<String> out = new ArrayList<>();
    // Every word must have at least one form in this language or in English, otherwise get(0)
    // throws.
    for (Word w : get(pool)) out.add(plain(w.forms(language).get(0)));
    return out;
  }
}
