// Stand-in for Minecraft's client (not rebuilt here): what is drawn on screen, kept as lines.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphicsExtractor {
    public final List<String> drawn = new ArrayList<>();

    public void text(Font font, String s, int x, int y, int color, boolean shadow) {
        drawn.add("text " + x + "," + y + " " + s.replaceAll("§.", ""));
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        drawn.add("fill " + x1 + "," + y1 + " to " + x2 + "," + y2 + " #" + String.format("%08X", color));
    }
}
