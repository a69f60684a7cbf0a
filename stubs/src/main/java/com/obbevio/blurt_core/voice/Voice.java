// Stand-in for the microphone and speech recogniser (a device, not rebuilt here). What it hears
// and how loud is handed to it by the runner.
package com.obbevio.blurt_core.voice;

import java.util.List;
import java.util.function.Consumer;

public final class Voice {
    private static final Voice INSTANCE = new Voice();

    public enum Mode { OPEN }

    public static class Config {
        /** The language the recogniser hears. */
        public String language = "en";
        public boolean showTranscript = true;
    }

    public record Utterance(String text, String language, float db) {}

    public record Loudness(boolean calibrated, float speechDb, boolean speaking, float overSpeech) {}

    public record Model(boolean ready) {}

    public final class Listener {
        private final Consumer<Utterance> onText;
        public final List<String> hints;

        private Listener(List<String> hints, Consumer<Utterance> onText) {
            this.hints = hints;
            this.onText = onText;
        }

        public void close() {
            if (listener == this) listener = null;
        }
    }

    private final Config config = new Config();
    private Listener listener;
    private Loudness loudness = new Loudness(false, 0, false, Float.NaN);
    /** Closed, the microphone hears nothing and reports no listening. */
    private boolean micOpen = true;

    public static Voice get() { return INSTANCE; }

    public Config config() { return config; }

    public Listener listen(String owner, String language, List<String> hints, Mode mode, Consumer<Utterance> onText) {
        listener = new Listener(hints, onText);
        return listener;
    }

    public boolean listening() { return listener != null && micOpen; }

    public Listener listener() { return listener; }

    public Model model() { return new Model(true); }

    public Loudness loudness() { return loudness; }

    /** The runner sets how loud the microphone hears the player, and whether it is open. */
    public void setLoudness(Loudness l, boolean open) {
        loudness = l;
        micOpen = open;
    }

    /** The runner's speech: heard in the configured language, if a listener is open. */
    public void hear(String text, float db) {
        if (listening()) listener.onText.accept(new Utterance(text, config.language, db));
    }
}
