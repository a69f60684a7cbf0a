/*
 * Keeps lists of common function words for each supported language code and answers whether an
 * already folded heard word is one of them. Each raw list is folded with Match.fold under that
 * language's locale the first time the language is looked up, then cached, so every later lookup
 * is a plain set membership test. is() accepts a word from the speaker's list or the English list,
 * while isNative() consults only the speaker's list. Callers must pass words folded the same way
 * as heard text, because the comparison is exact string equality.
 */
package com.obbevio.blurt;

import com.obbevio.blurt_core.voice.Match;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The function words of every language the mod speaks.
 */
final class Stopwords {
    /**
     * Only static lookups are offered, so no instance is ever made.
     */
    private Stopwords() {}

    /**
     * Entries are stored unfolded, as written. Several appear in both accented and plain spelling
     * ("für" and "fur", "très" and "tres"), so either spelling folds into the cached set. A
     * language code missing from this map has no list at all.
     */
    private static final Map<String, Set<String>> WORDS = Map.of(
        "en", set("the", "and", "you", "that", "this", "what", "was", "are", "for", "but", "not",
                "with", "have", "just", "its", "it's", "can", "get", "got", "all", "out", "there", "they",
                "them", "then", "here", "one", "like", "yeah", "yes", "now", "how", "who", "why",
                "did", "does", "dont", "don't", "i'm", "im", "you're", "his", "her", "she", "him",
                "our", "your", "has", "had", "too", "very", "some", "from", "into", "about", "okay",
                "uhm", "umm", "hmm", "ahh", "ohh", "wow", "let", "lets", "let's", "gonna", "wanna",
                "will", "would", "could", "should", "where", "when", "which", "their", "were",
                "been", "being", "more", "any", "go"),
        "es", set("que", "los", "las", "una", "uno", "por", "con", "para", "como", "pero", "mas",
                "esta", "este", "eso", "esto", "ese", "esa", "hay", "muy", "ya", "del", "tu", "mi",
                "yo", "les", "nos", "son", "fue", "era", "ser", "estar", "tiene", "tengo", "voy",
                "vamos", "aqui", "alli", "asi", "bien", "porque", "cuando", "donde", "quien",
                "todo", "todos", "nada", "algo", "mucho", "poco", "ahora", "tambien", "pues", "vale",
                "eh", "este", "bueno", "entonces", "solo", "sus", "lo", "le", "se", "no", "si", "sí"),
        "tr", set("bir", "bu", "şu", "ve", "da", "de", "ne", "mi", "mı", "mu", "mü", "ben", "sen",
                "biz", "siz", "onlar", "var", "yok", "çok", "daha", "ama", "için", "ile", "gibi",
                "kadar", "şimdi", "sonra", "evet", "hayır", "tamam", "yani", "abi", "olan", "oldu",
                "olur", "değil", "her", "hiç", "nasıl", "neden", "niye", "nerede", "orada", "burada",
                "şey", "işte", "hadi", "bunu", "şunu", "onu", "beni", "seni", "bana", "sana", "ona",
                "benim", "senin", "onun", "bizim", "diye", "ise", "ki", "hem", "ya", "falan", "aynen",
                "lan", "ulan", "sey", "simdi", "cok", "icin", "degil", "hic", "nasil", "iste", "sunu", "su"),
        "de", set("der", "die", "das", "und", "ist", "ich", "du", "er", "sie", "es", "wir", "ihr",
                "ein", "eine", "einen", "nicht", "auch", "mit", "auf", "fur", "für", "von", "was",
                "wie", "wo", "wer", "warum", "dann", "aber", "oder", "noch", "schon", "jetzt", "hier",
                "dort", "da", "ja", "nein", "doch", "mal", "halt", "so", "sehr", "den", "dem", "des",
                "sich", "mir", "mich", "dir", "dich", "uns", "hab", "habe", "hast", "hat", "sind",
                "war", "bin", "bist", "wird", "kann", "muss", "okay", "also", "gut", "alles",
                "nur", "mehr", "keine", "kein"),
        "fr", set("les", "des", "une", "est", "pas", "que", "qui", "pour", "dans", "sur",
                "avec", "mais", "plus", "tout", "tous", "elle", "ils", "nous", "vous", "moi", "toi",
                "lui", "ont", "suis", "sont", "fait", "faire", "bien", "ca", "ça", "cest", "c'est",
                "oui", "non", "alors", "donc", "aussi", "tres", "très", "quoi", "comment", "pourquoi",
                "voila", "voilà", "ici", "la", "le", "du", "au", "aux", "on", "il", "je", "tu",
                "mon", "ton", "son", "mes", "tes", "ses", "ce", "cette", "ces", "euh", "ben", "bah",
                "hein", "genre", "okay", "ouais"),
        "pt", set("que", "nao", "não", "uma", "um", "com", "para", "por", "mas", "como", "mais",
                "isso", "isto", "esse", "essa", "este", "esta", "aqui", "ali", "la", "lá", "sim",
                "voce", "você", "eles", "elas", "ele", "ela", "nos", "nós", "meu", "minha", "seu",
                "sua", "tem", "tenho", "vai", "vou", "foi", "era", "ser", "estar", "esta", "está",
                "tudo", "nada", "muito", "pouco", "agora", "tambem", "também", "entao", "então",
                "tipo", "ne", "né", "cara", "mano", "beleza", "dos", "das", "pra", "pro", "ai", "aí",
                "no", "na"),
        "it", set("che", "non", "una", "uno", "per", "con", "come", "piu", "più", "questo",
                "questa", "quello", "quella", "sono", "sei", "siamo", "hai", "abbiamo", "hanno",
                "era", "essere", "fare", "fatto", "tutto", "tutti", "niente", "molto", "poco", "adesso",
                "ora", "anche", "allora", "quindi", "perche", "perché", "dove", "quando", "chi", "cosa",
                "qui", "qua", "li", "lì", "la", "là", "del", "della", "dei", "degli", "nel", "nella",
                "mio", "mia", "tuo", "tua", "suo", "sua", "noi", "voi", "loro", "lui", "lei",
                "cioe", "cioè", "dai", "boh", "vabbe", "vabbè", "okay"),
        "ru", set("это", "что", "как", "так", "вот", "все", "всё", "еще", "ещё", "уже", "или",
                "был", "была", "было", "она", "они", "оно", "мне", "меня", "тебя", "тебе", "его", "ему",
                "нее", "неё", "нет", "там", "тут", "где", "кто", "чем", "для", "без", "под", "над", "при",
                "про", "очень", "просто", "\u0441\u0435\u0438\u0447\u0430\u0441", "сейчас", "тоже", "только", "если", "потому", "когда",
                "почему", "зачем", "мои", "мой", "твои", "твой", "наш", "ваш", "типа", "короче",
                "ладно", "давай", "ага", "угу", "блин", "вообще", "ну", "ага"));

    /**
     * Builds a mutable HashSet from the arguments, so an entry repeated within one list collapses
     * to a single member.
     */
    private static Set<String> set(String... words) { return new HashSet<>(Arrays.asList(words)); }

    /**
     * Cache of folded lists keyed by the language tag exactly as callers pass it; it fills lazily,
     * one language at a time.
     */
    private static final Map<String, Set<String>> FOLDED = new ConcurrentHashMap<>();

    /** The list folded the same way heard text is, so set-membership against a heard word is exact. */
    private static Set<String> folded(String lang) {
        // computeIfAbsent stores the result under the key, so the folding runs once per language
        // and later calls reuse the stored set. An unknown tag gets an empty set cached, and every
        // lookup for it is false.
        return FOLDED.computeIfAbsent(lang, l -> {
            // A fresh set is needed because the fold can change spelling and split entries, so the
            // original list cannot be reused.
            Set<String> out = new HashSet<>();
            // The locale decides case rules in the fold; with "tr" the Turkish dotted and dotless
            // i are lowered the Turkish way, matching how heard Turkish text is folded.
            Locale locale = Locale.forLanguageTag(l);
            // Each space-separated piece of a folded entry is added on its own, so if folding
            // turns an entry into several tokens, each token counts as a function word; empty
            // pieces from doubled spaces are skipped.
            for (String w : WORDS.getOrDefault(l, Set.of()))
                for (String part : Match.fold(w, locale).split(" "))
                    if (!part.isEmpty()) out.add(part);
            // This set is kept in the cache and returned as is to every later caller.
            return out;
        });
    }

    /**
     * Is {@code folded} a function word? Judged in the speaker's language, and in
     * English besides.
     */
    static boolean is(String lang, String folded) {
        // The English list is checked as well, since English fillers turn up in any language.
        // Example: lang "de" with "the" misses the German set, then hits the English one, giving
        // true. For lang "en" the same set is simply checked twice.
        return folded(lang).contains(folded) || folded("en").contains(folded);
    }

    /**
     * Is {@code folded} a function word of the speaker's own language? The strict
     * form of {@link #is}, without the English list.
     */
    static boolean isNative(String lang, String folded) {
        // Example: lang "de" with "the" is false here, though is() gives true; "und" is true in
        // both.
        return folded(lang).contains(folded);
    }
}
