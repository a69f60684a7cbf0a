// Stand-in for Minecraft's client (not rebuilt here): text widths, 6 pixels a character;
// a § and the code after it take no room.
package net.minecraft.client.gui;

public class Font {
    public int width(String s) {
        int w = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '§') i++;
            else w += 6;
        }
        return w;
    }

    public String plainSubstrByWidth(String s, int width) {
        int end = 0;
        while (end < s.length() && width(s.substring(0, end + 1)) <= width) end++;
        return s.substring(0, end);
    }
}
