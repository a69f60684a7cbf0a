/*
 * Defines the custom network payloads as records, each paired with a TYPE that joins a namespaced
 * payload id to a stream codec built from the record's write and static read. The codec calls
 * write to encode and read to decode, so every read must consume fields in the same order and
 * encoding that write produced. Writers trim strings and lists to fixed caps. Readers cap counts
 * again and clamp some numbers, so a decoded record stays within the same bounds as one that was
 * written.
 */
package com.obbevio.blurt;

import com.obbevio.blurt.platform.ModPacket;
import com.obbevio.blurt.platform.ModPacketType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class Packets {

    /**
     * Static holder of packet records, never instantiated.
     */
    private Packets() {}

    /**
     * Builds a packet type whose id comes from Blurt.id(name) and whose StreamCodec uses enc as
     * the encoder, taking buffer then value, and dec as the decoder; each record passes a lambda
     * to its write and a reference to its read.
     */
    static <T extends ModPacket> ModPacketType<T> type(String name,
                                                       BiConsumer<FriendlyByteBuf, T> enc,
                                                       Function<FriendlyByteBuf, T> dec) {
        return new ModPacketType<>(
                new CustomPacketPayload.Type<>(Blurt.id(name)),
                StreamCodec.of(enc::accept, dec::apply));
    }

    public record Activity(int round, int speakingMs, float peakOver, boolean micOpen) implements ModPacket {
        public static final ModPacketType<Activity> TYPE = Packets.type("activity",
                (b, p) -> p.write(b), Activity::read);

        public void write(FriendlyByteBuf b) {
            b.writeVarInt(round);
            // Clamped to 0..2000 before writing, so 2500 becomes 2000 and -5 becomes 0.
            b.writeVarInt(Math.max(0, Math.min(2000, speakingMs)));
            b.writeFloat(peakOver);
            b.writeBoolean(micOpen);
        }

        static Activity read(FriendlyByteBuf b) {
            int round = b.readVarInt();
            int ms = b.readVarInt();
            // Repeats the write clamp because read cannot assume the sender clamped.
            if (ms < 0)
                ms = 0;
            if (ms > 2000)
                ms = 2000;
            float peak = b.readFloat();
            // The peak is clamped to -60..60 only on read, so 75 becomes 60; NaN is left as NaN,
            // and write sends peakOver unchanged.
            if (!Float.isNaN(peak))
                peak = Math.max(-60f, Math.min(60f, peak));
            boolean open = b.readBoolean();
            return new Activity(round, ms, peak, open);
        }

        /**
         * Returns the id held in TYPE, so each instance reports the same id its codec was built
         * with.
         */
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE.type(); }
    }

    public record Heard(int round, String language, String text, List<String> named, float over) implements ModPacket {
        public static final ModPacketType<Heard> TYPE = Packets.type("heard",
                (b, p) -> p.write(b), Heard::read);
        /**
         * Text is cut to 256 characters and at most 8 named strings are sent; the writeUtf limit
         * of MAX_TEXT * 4 = 1024 leaves room above the 256-character cut.
         */
        static final int MAX_TEXT = 256, MAX_NAMED = 8;

        public void write(FriendlyByteBuf b) {
            b.writeVarInt(round);
            b.writeUtf(language, 16);
            b.writeUtf(text.length() > MAX_TEXT ? text.substring(0, MAX_TEXT) : text, MAX_TEXT * 4);
            // subList is a view over the first 8 entries, so 11 names send 8 and the count written
            // is 8.
            List<String> n = named.size() > MAX_NAMED ? named.subList(0, MAX_NAMED) : named;
            b.writeVarInt(n.size());
            n.forEach(s -> b.writeUtf(s, 96));
            b.writeFloat(over);
        }

        static Heard read(FriendlyByteBuf b) {
            int round = b.readVarInt();
            String lang = b.readUtf(16);
            // Read accepts up to 1024 characters, then cuts to 256, the same length write sends.
            String text = b.readUtf(MAX_TEXT * 4);
            if (text.length() > MAX_TEXT)
                text = text.substring(0, MAX_TEXT);
            // A count above 8 is lowered to 8; a negative count runs the loop zero times and gives
            // an empty list.
            int n = Math.min(MAX_NAMED, b.readVarInt());
            List<String> named = new ArrayList<>();
            for (int i = 0; i < n; i++)
                named.add(b.readUtf(96));
            float over = b.readFloat();
            // Same -60..60 clamp as the Activity peak, with NaN passed through.
            if (!Float.isNaN(over))
                over = Math.max(-60f, Math.min(60f, over));
            return new Heard(round, lang, text, named, over);
        }

        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE.type(); }
    }

    /** Player names paired with their secret words for a round. */
    public record Secrets(int round, List<String> names, List<String> words) implements ModPacket {
        public static final ModPacketType<Secrets> TYPE = Packets.type("secrets",
                (b, p) -> p.write(b), Secrets::read);
        /**
         * Caps the number of name and word pairs in one packet.
         */
        static final int MAX = 32;

        public void write(FriendlyByteBuf b) {
            b.writeVarInt(round);
            // Pairs go only up to the shorter list, capped at 32, so 40 names and 35 words send 32
            // pairs; names and words stay matched by index.
            int n = Math.min(MAX, Math.min(names.size(), words.size()));
            b.writeVarInt(n);
            for (int i = 0; i < n; i++) {
                String name = names.get(i);
                String word = words.get(i);
                // Each string is cut to its writeUtf limit before writing, 64 for names and 128
                // for words, so that limit is never exceeded.
                b.writeUtf(name.length() > 64 ? name.substring(0, 64) : name, 64);
                b.writeUtf(word.length() > 128 ? word.substring(0, 128) : word, 128);
            }
        }

        static Secrets read(FriendlyByteBuf b) {
            int round = b.readVarInt();
            // Read caps the count at 32 as well; a negative count gives two empty lists.
            int n = Math.min(MAX, b.readVarInt());
            List<String> names = new ArrayList<>();
            List<String> words = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                names.add(b.readUtf(64));
                words.add(b.readUtf(128));
            }
            return new Secrets(round, names, words);
        }

        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE.type(); }
    }

    /** A named screen effect with its duration in ticks. */
    public record ScreenEffect(String effect, int ticks) implements ModPacket {
        public static final ModPacketType<ScreenEffect> TYPE = Packets.type("screen_effect",
                (b, p) -> p.write(b), ScreenEffect::read);

        public void write(FriendlyByteBuf b) {
            b.writeUtf(effect, 32);
            b.writeVarInt(ticks);
        }

        static ScreenEffect read(FriendlyByteBuf b) {
            // Java evaluates arguments left to right, so effect is read before ticks, matching
            // write.
            return new ScreenEffect(b.readUtf(32), b.readVarInt());
        }

        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE.type(); }
    }

    /**
     * The round opens: mode, word pool, round timer, per-language word hints, and the active rule
     * with its word, countdown and argument.
     */
    public record RoundStart(int round, String mode, String pool, int secondsLeft,
                             Map<String, List<String>> hints,
                             String rule, String ruleWord, int ruleSecondsLeft, int ruleArg) implements ModPacket {
        public static final ModPacketType<RoundStart> TYPE = Packets.type("round_start",
                (b, p) -> p.write(b), RoundStart::read);

        public void write(FriendlyByteBuf b) {
            b.writeVarInt(round);
            b.writeUtf(mode);
            b.writeUtf(pool);
            b.writeVarInt(secondsLeft);
            // Fields must be written in exactly the order read consumes them. The format carries
            // no field tags, so the hints keep to the 16 languages and 64 words each that read takes.
            b.writeVarInt(Math.min(16, hints.size()));
            // Streaming with limit(16) writes the same entries the count above announced, in the
            // map's iteration order; read stores them in a LinkedHashMap, which keeps that order.
            hints.entrySet().stream().limit(16).forEach(e -> {
                // Each language keeps its first 64 words, so 70 words send 64 with a count of 64.
                List<String> words = e.getValue().size() > 64 ? e.getValue().subList(0, 64) : e.getValue();
                b.writeUtf(e.getKey());
                b.writeVarInt(words.size());
                words.forEach(b::writeUtf);
            });
            b.writeUtf(rule);
            b.writeUtf(ruleWord);
            b.writeVarInt(ruleSecondsLeft);
            b.writeVarInt(ruleArg);
        }

        static RoundStart read(FriendlyByteBuf b) {
            int round = b.readVarInt();
            String mode = b.readUtf();
            String pool = b.readUtf();
            int secsLeft = b.readVarInt();
            // Counts above 16 languages or 64 words are lowered; a negative count yields no
            // entries.
            int langs = Math.min(16, b.readVarInt());
            Map<String, List<String>> hints = new LinkedHashMap<>();
            for (int i = 0; i < langs; i++) {
                String lang = b.readUtf();
                int n = Math.min(64, b.readVarInt());
                List<String> words = new ArrayList<>();
                for (int k = 0; k < n; k++) words.add(b.readUtf());
                hints.put(lang, words);
            }
            // Java evaluates these four arguments left to right, so they read rule, ruleWord,
            // ruleSecondsLeft and ruleArg in the order write emitted them.
            return new RoundStart(round, mode, pool, secsLeft, hints,
                    b.readUtf(), b.readUtf(), b.readVarInt(), b.readVarInt());
        }

        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE.type(); }
    }

    /**
     * Carries only the round number, as a single varint.
     */
    public record RoundEnd(int round) implements ModPacket {
        public static final ModPacketType<RoundEnd> TYPE = Packets.type("round_end",
                (b, p) -> p.write(b), RoundEnd::read);

        public void write(FriendlyByteBuf b) {
            b.writeVarInt(round);
        }

        static RoundEnd read(FriendlyByteBuf b) {
            return new RoundEnd(b.readVarInt());
        }

        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE.type(); }
    }
}
