// Stand-in for Minecraft (not rebuilt here): a player's statistics.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

public class ServerStatsCounter {
    private final Map<Object, Integer> values = new HashMap<>();

    public <T> int getValue(StatType<T> type, T stat) { return values.getOrDefault(stat, 0); }

    public void setValue(Object stat, int value) { values.put(stat, value); }
}
