// Stand-in for Minecraft's client (not rebuilt here): its options, window, font and pause state.
package net.minecraft.client;

import net.minecraft.client.gui.Font;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public static class Options {
        public String languageCode = "en_us";
    }

    public record Window(int getGuiScaledWidth, int getGuiScaledHeight) {}

    public final Options options = new Options();
    public final Font font = new Font();
    private final Window window = new Window(480, 270);
    public boolean paused;

    public static Minecraft getInstance() { return INSTANCE; }

    public Window getWindow() { return window; }

    public boolean isPaused() { return paused; }
}
