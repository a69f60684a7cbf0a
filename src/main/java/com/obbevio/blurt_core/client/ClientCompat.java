package com.obbevio.blurt_core.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/** Small helpers over Minecraft client calls. */
public final class ClientCompat {
    private ClientCompat() {}

    /** Fills the rectangle from (x1, y1) to (x2, y2) with an ARGB colour. */
    public static void fill(GuiGraphicsExtractor g, int x1, int y1, int x2, int y2, int color) {
        g.fill(x1, y1, x2, y2, color);
    }
}
