/*
 * Round-trips each Blurt packet through its type's codec on a Netty buffer. The tests check that
 * the decoded record equals the original, and that oversized fields come back cut to the codec's
 * limits. again() also fails when the decoder leaves bytes unread, so a field that is written but
 * never read shows up here.
 */
package com.obbevio.blurt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obbevio.blurt.platform.ModPacket;
import com.obbevio.blurt.platform.ModPacketType;

import io.netty.buffer.Unpooled;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;

import org.junit.jupiter.api.Test;

class PacketsTest {
    /**
     * The same buffer is encoded and then decoded, so any byte the decoder skips stays readable
     * and fails the check below.
     */
    static <T extends ModPacket> T again(ModPacketType<T> type, T packet) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        type.codec().encode(buf, packet);
        T read = type.codec().decode(buf);
        assertEquals(0, buf.readableBytes(), "every byte read");
        return read;
    }

    @Test void packetsAreReadAsWritten() {
        // The empty German list must survive the round trip, since map equality would fail if that
        // entry were dropped.
        var start = new Packets.RoundStart(3, "rules", "minecraft", 59, Map.of("en", List.of("creeper"), "de", List.of()),
            "must_say", "creeper", 20, 22);
        assertEquals(start, again(Packets.RoundStart.TYPE, start));
        // Record equality compares float components like Float.compare, so a NaN over equals
        // itself after decoding.
        var heard = new Packets.Heard(3, "de", "ich mag Kuchen", List.of("b:minecraft:stone"), Float.NaN);
        assertEquals(heard, again(Packets.Heard.TYPE, heard));
        assertEquals(new Packets.RoundEnd(300), again(Packets.RoundEnd.TYPE, new Packets.RoundEnd(300)));
        var flash = new Packets.ScreenEffect("flash", 80);
        assertEquals(flash, again(Packets.ScreenEffect.TYPE, flash));
    }

    @Test void packetsKeepToTheirLimits() {
        // Example: 300 characters come back as 256, ten names as eight, and an over of 99 as 60.
        var heard = again(Packets.Heard.TYPE, new Packets.Heard(1, "en", "a".repeat(300), Collections.nCopies(10, "e:x"), 99f));
        assertEquals(256, heard.text().length());
        assertEquals(8, heard.named().size());
        assertEquals(60f, heard.over());
        // Speech of 5000 ms is capped at 2000, and a negative infinite peak becomes -60.
        var activity = again(Packets.Activity.TYPE, new Packets.Activity(1, 5000, Float.NEGATIVE_INFINITY, false));
        assertEquals(new Packets.Activity(1, 2000, -60f, false), activity);
        // Both lists are cut to 32 entries, even though they arrive with different lengths.
        var secrets = again(Packets.Secrets.TYPE, new Packets.Secrets(1, Collections.nCopies(40, "n"), Collections.nCopies(35, "w")));
        assertEquals(32, secrets.names().size());
        assertEquals(32, secrets.words().size());
        var start = again(Packets.RoundStart.TYPE, new Packets.RoundStart(1, "taboo", "custom", 60,
            Map.of("en", Collections.nCopies(70, "w")), "", "", 0, 0));
        assertEquals(64, start.hints().get("en").size());
    }
}
