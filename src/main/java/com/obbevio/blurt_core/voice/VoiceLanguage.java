package com.obbevio.blurt_core.voice;

import java.util.List;
import java.util.Locale;

/** A language the voice can be heard in: its code and the locale its text folds in. */
public record VoiceLanguage(String code, Locale locale) {
    /** The languages that Stopwords has function words for. */
    public static final List<VoiceLanguage> ALL = List.of(
        of("en"), of("es"), of("tr"), of("de"), of("fr"), of("pt"), of("it"), of("ru"));

    private static VoiceLanguage of(String code) {
        return new VoiceLanguage(code, Locale.forLanguageTag(code));
    }
}
