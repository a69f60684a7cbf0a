// Stand-in for Minecraft (not rebuilt here): a registry of ids and the things they name.
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;

public class Registry<T> implements Iterable<T> {
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> ids = new LinkedHashMap<>();

    /**
     * A repeated id replaces the earlier value here; the game's registries reject a duplicate key.
     */
    public T register(Identifier id, T value) {
        byId.put(id, value);
        ids.put(value, id);
        return value;
    }

    public Set<Identifier> keySet() { return byId.keySet(); }

    public Identifier getKey(T value) { return ids.get(value); }

    public T getValue(Identifier id) { return byId.get(id); }

    @Override public Iterator<T> iterator() { return byId.values().iterator(); }
}
