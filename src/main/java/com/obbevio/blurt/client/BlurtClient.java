package com.obbevio.blurt.client;

import com.obbevio.blurt.Blurt;
import com.obbevio.blurt.Names;
import com.obbevio.blurt.Packets;
import com.obbevio.blurt.platform.ClientPlatform;
import com.obbevio.blurt_core.client.ClientCompat;
import com.obbevio.blurt_core.voice.Voice;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;

/** Client half: opens and closes the microphone with the rounds, and draws the round
 *  timer over the game. The clock is counted down locally from the seconds the server
 *  tells us. */
public final class BlurtClient {

  private BlurtClient() {}

  private static Voice.Listener listener;
  private static int round;
  private static String mode = "";
  private static long endsAt;
  private static Component rule;
  private static long ruleEndsAt;
  private static List<Component> others = List.of();
  private static int secretRows;

  public static void init() {
    ClientPlatform platform = ClientPlatform.I;

    platform.receivePacket(Packets.RoundStart.TYPE, BlurtClient::onStart);

    platform.receivePacket(Packets.RoundEnd.TYPE, p -> {
      // An end for any other round number is ignored, so a late end cannot close a newer round.
      if (p.round() == round) stop();
    });

    platform.onWorldLeave(BlurtClient::stop);
    platform.receivePacket(Packets.Secrets.TYPE, p -> {
      if (p.round() == round) {
        others = new ArrayList<>();
        // names and words are parallel lists, paired by index.
        for (int i = 0; i < p.names().size(); i++) {
          String w = p.words().get(i);
          others.add(Component.literal(p.names().get(i) + ": ").append(w.startsWith("custom:")
              ? Component.literal(w.substring("custom:".length()))
              : Component.translatable("blurt.word." + w)));
        }
      }
    });
    platform.receivePacket(Packets.ScreenEffect.TYPE, p -> {
      if (p.effect().equals("flash")) {
        flashStart = System.currentTimeMillis();
        // Ticks are turned into milliseconds at 50 ms each, so 40 ticks last 2000 ms.
        flashMs = p.ticks() * 50L;
      } else if (p.effect().equals("crash")) {
        crashStart = System.currentTimeMillis();
        crashMs = p.ticks() * 50L;
      }
    });
    platform.hudLayer(Blurt.id("round"), BlurtClient::hud);
    platform.onClientTickEnd(BlurtClient::tick);
  }

  private static void onStart(Packets.RoundStart p) {
    stop(); // a round never starts over another one in our ears
    round = p.round();
    mode = p.mode();
    // The reset keeps the pause adjustment from counting a frame gap from before this round.
    lastFrame = 0;
    // The 1000L keeps the multiplication in long.
    endsAt = System.currentTimeMillis() + p.secondsLeft() * 1000L;
    Voice voice = Voice.get();
    // A rule round names its word on screen: the word itself, plus the spelling heard
    // in the voice language — only shown when they differ.
    String voiceLang = voice.config().language;
    Component word = Component.empty();
    if (!p.ruleWord().isEmpty()) {
      Component shown = Component.translatable("blurt.word." + p.ruleWord());
      List<String> spoken = p.hints().getOrDefault(voiceLang, List.of());
      String say = spoken.isEmpty() ? "" : spoken.get(0);
      // The voice spelling is added only when present and different ignoring case. This gives e.g.
      // "Kuchen (Cake)".
      word = say.isEmpty() || say.equalsIgnoreCase(shown.getString())
          ? shown : Component.literal(say + " (").append(shown).append(")");
    }
    rule = p.rule().isEmpty() ? null
        : Component.translatable("blurt.rule." + p.rule(), word, p.ruleArg());
    ruleEndsAt = System.currentTimeMillis() + p.ruleSecondsLeft() * 1000L;
    // The recognition model is hinted with the round's words in the language it is
    // being spoken, falling back to English.
    List<String> hint = p.hints().getOrDefault(voiceLang, p.hints().getOrDefault("en", List.of()));
    // These are local copies because stop() and the next onStart overwrite the fields. Each
    // utterance still reports the round and mode its listener was opened for.
    int id = round;
    String roundMode = mode;
    listener = voice.listen("blurt", voiceLang, hint, Voice.Mode.OPEN,
        u -> {
          lastText = u.text();
          lastTextAt = System.currentTimeMillis();
          // Loudness above this player's calibrated speech level, or NaN when unknown.
          Voice.Loudness loud = voice.loudness();
          // A level of exactly 0 dB is treated as unknown, just like an uncalibrated microphone.
          float over = loud.calibrated() && u.db() != 0f ? u.db() - loud.speechDb() : Float.NaN;
          ClientPlatform.I.sendToServer(
              new Packets.Heard(id, u.language(), u.text(), named(roundMode, u.language(), u.text()), over));
        });
  }

  // The last line heard, shown by the HUD.
  private static String lastText = "";
  private static long lastTextAt;

  // The activity uplink, accumulated per tick, flushed once a second.
  private static int activityTicks;
  private static int speakingMs;
  private static float peakOver = Float.NaN;

  private static void tick() {
    // Without a listener, nothing accumulates, so the first report of a round starts from zero.
    if (listener == null) {
      activityTicks = 0;
      speakingMs = 0;
      peakOver = Float.NaN;
      return;
    }
    Voice voice = Voice.get();
    Voice.Loudness l = voice.loudness();
    if (l.speaking()) {
      // Every tick spent speaking counts as 50 ms.
      speakingMs += 50;
      if (l.calibrated()) {
        float over = l.overSpeech();
        peakOver = Float.isNaN(peakOver) ? over : Math.max(peakOver, over);
      }
    }
    // 20 ticks make one report a second. The counters reset after each send.
    if (++activityTicks >= 20) {
      // The microphone counts as open while the model is still not ready.
      boolean open = voice.listening() || !voice.model().ready();
      ClientPlatform.I.sendToServer(new Packets.Activity(round, speakingMs, peakOver, open));
      activityTicks = 0;
      speakingMs = 0;
      peakOver = Float.NaN;
    }
  }

  /** A fake crash screen, drawn for as long as the server's screen effect lasts. */
  private static long crashStart;
  private static long crashMs;

  private static boolean drawCrash(GuiGraphicsExtractor g, Minecraft mc) {
    long t = System.currentTimeMillis() - crashStart;
    // crashMs stays 0 until the first crash effect arrives.
    if (crashMs <= 0 || t >= crashMs) return false;
    int w = mc.getWindow().getGuiScaledWidth();
    int h = mc.getWindow().getGuiScaledHeight();
    ClientCompat.fill(g, 0, 0, w, h, 0xFF1E1A16);
    var font = mc.font;
    String title = Component.translatable("blurt.crash.title").getString();
    String reason = "§7" + Component.translatable("blurt.crash.reason").getString();
    String button = Component.translatable("blurt.crash.button").getString();
    draw(g, font, title, w / 2 - font.width(title) / 2, h / 2 - 40);
    draw(g, font, reason, w / 2 - font.width(reason) / 2, h / 2 - 20);
    ClientCompat.fill(g, w / 2 - 100, h / 2 + 10, w / 2 + 100, h / 2 + 30, 0xFF6F6F6F);
    draw(g, font, button, w / 2 - font.width(button) / 2, h / 2 + 16);
    return true;
  }

  /** A white flash over the screen: full for the first quarter, then fading out. */
  private static long flashStart;
  private static long flashMs;

  private static void drawFlash(GuiGraphicsExtractor g, Minecraft mc) {
    long t = System.currentTimeMillis() - flashStart;
    if (flashMs <= 0 || t >= flashMs) return;
    double left = 1.0 - (double) t / flashMs;
    // The alpha holds full until a quarter has passed, then falls linearly. With flashMs 1000,
    // t=500 leaves 0.5, which gives alpha 170.
    int alpha = (int) (255 * Math.min(1.0, left / 0.75));
    ClientCompat.fill(g, 0, 0, mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight(),
        (alpha << 24) | 0xFFFFF4);
  }

  /** The block or entity ids the player named in the game's own language, for the
   *  vanish and summon rounds; at most eight. */
  private static String namesLanguage;
  private static Map<String, List<String>> localNames;

  private static List<String> named(String roundMode, String voiceLang, String text) {
    boolean blocks = roundMode.equals("vanish");
    if (!blocks && !roundMode.equals("summon")) return List.of();
    var mc = Minecraft.getInstance();
    String game = mc.options.languageCode;
    // The lookup runs only for a non-English voice language that the game language starts with,
    // e.g. voice "de" and game "de_de".
    if (game == null || voiceLang.equals("en") || !game.startsWith(voiceLang)) return List.of();
    Map<String, List<String>> names;
    // The name table is cached per game language and rebuilt only when that language changes. The
    // lock keeps callers from building or reading it at the same time.
    synchronized (BlurtClient.class) {
      if (!game.equals(namesLanguage)) {
        localNames = Names.build(add -> {
          BuiltInRegistries.BLOCK.forEach(b ->
              add.accept(b.getName().getString(), "b:" + BuiltInRegistries.BLOCK.getKey(b)));
          BuiltInRegistries.ENTITY_TYPE.forEach(e ->
              add.accept(e.getDescription().getString(), "e:" + BuiltInRegistries.ENTITY_TYPE.getKey(e)));
        });
        namesLanguage = game;
      }
      names = localNames;
    }
    List<String> out = new ArrayList<>();
    for (var hit : Names.said(names, text, Locale.forLanguageTag(voiceLang))) {
      for (String id : hit.ids()) {
        // Block ids are kept for vanish and entity ids for summon, with no more than eight in
        // total.
        if (id.startsWith(blocks ? "b:" : "e:") && out.size() < 8) out.add(id);
      }
    }
    return out;
  }

  private static void stop() {
    if (listener != null) {
      listener.close();
      listener = null;
    }
    // The next round's first report starts from zero, even when it opens in this same tick.
    activityTicks = 0;
    speakingMs = 0;
    peakOver = Float.NaN;
    // Round 0 means no round.
    round = 0;
    mode = "";
    rule = null;
    others = List.of();
  }

  private static long lastFrame;

  private static void hud(GuiGraphicsExtractor g, DeltaTracker delta) {
    Minecraft mc = Minecraft.getInstance();
    drawFlash(g, mc);
    // The crash screen replaces the whole HUD for its duration.
    if (drawCrash(g, mc)) return;
    if (listener == null) return;
    var font = mc.font;
    // The deadlines freeze while the game is paused.
    long nowMs = System.currentTimeMillis();
    // While paused, both deadlines move forward by the time since the last frame.
    if (mc.isPaused() && lastFrame > 0) {
      endsAt += nowMs - lastFrame;
      ruleEndsAt += nowMs - lastFrame;
    }
    lastFrame = nowMs;
    long left = Math.max(0, (endsAt - System.currentTimeMillis()) / 1000L);
    // Whole seconds, e.g. 125 shows "2:05".
    String time = "%d:%02d".formatted(left / 60, left % 60);
    String key = switch (mode) {
      case "secrets" -> "blurt.hud.secrets";
      case "quiet" -> "blurt.hud.quiet";
      case "overused" -> "blurt.hud.overused";
      case "rules" -> "blurt.hud.rules";
      case "vanish" -> "blurt.hud.vanish";
      case "summon" -> "blurt.hud.summon";
      default -> "blurt.hud.taboo";
    };
    // The language the voice is heard in sits next to the round.
    String line = "§c§lBLURT §r§7"
        + Component.translatable(key).getString() + " §f" + time
        + " §8[" + Voice.get().config()
        .language.toUpperCase(Locale.ROOT) + "]";
    int width = mc.getWindow().getGuiScaledWidth();
    draw(g, font, line, width / 2 - font.width(line) / 2, 4);
    // The rule sits under the round line, with its own countdown.
    if (rule != null) {
      long rl = Math.max(0, (ruleEndsAt - System.currentTimeMillis()) / 1000L);
      String r = "§e" + rule.getString() + " §7(" + rl + ")";
      draw(g, font, r, width / 2 - font.width(r) / 2, 15);
    }
    // The last line heard, for five seconds, cut to 60 characters.
    if (Voice.get().config().showTranscript && !lastText.isEmpty()
        && System.currentTimeMillis() - lastTextAt < 5000) {
      String said = "§8“§7"
          + (lastText.length() > 60 ? lastText.substring(0, 60) + "…" : lastText)
          + "§8”";
      // The transcript goes below the secret rows, the rule, or the round line. The secret row
      // count used here comes from the previous frame.
      int y = mode.equals("secrets") ? 26 + secretRows * 11 : rule != null ? 26 : 15;
      draw(g, font, said, width / 2 - font.width(said) / 2, y);
    }
    // The Secrets round: the other players' words.
    if (mode.equals("secrets")) {
      List<String> parts = new ArrayList<>();
      for (Component o : others) parts.add(o.getString());
      String head = "§d" + Component.translatable(
          parts.isEmpty() ? "blurt.hud.secrets_alone" : "blurt.hud.secrets_others").getString();
      draw(g, font, head, width / 2 - font.width(head) / 2, 15);
      // Whatever does not fit in four rows collapses into a count.
      List<String> rows = new ArrayList<>();
      StringBuilder row = new StringBuilder();
      int shown = 0;
      for (String part : parts) {
        // Each entry is cut to the wider of 60 px and a third of the screen.
        String entry = font.plainSubstrByWidth(part, Math.max(60, width / 3));
        String next = row.length() == 0 ? "§f" + entry : row + "§7 · §f" + entry;
        // A row wraps only when it already holds an entry. Filling a fourth row stops the loop,
        // and the rest become a count.
        if (font.width(next) > width - 16 && row.length() > 0) {
          if (rows.size() == 3) break;
          rows.add(row.toString());
          row = new StringBuilder("§f" + entry);
        } else row = new StringBuilder(next);
        shown++;
      }
      if (row.length() > 0) rows.add(row.toString());
      if (shown < parts.size()) {
        // Entries left out are added to the last row as "+N".
        rows.set(rows.size() - 1, rows.get(rows.size() - 1) + " §7+" + (parts.size() - shown));
      }
      for (int i = 0; i < rows.size(); i++) {
        draw(g, font, rows.get(i), width / 2 - font.width(rows.get(i)) / 2, 26 + i * 11);
      }
      secretRows = rows.size();
    }
  }

  // White text with a shadow.
  private static void draw(GuiGraphicsExtractor g, Font font,
                           String s, int x, int y) {
    g.text(font, s, x, y, 0xFFFFFFFF, true);
  }
}
