// Stand-in for the Fabric API (not served here): the elements drawn on the HUD, in order.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final Event<HudElement> ELEMENTS = EventFactory.createArrayBacked(HudElement.class,
        elements -> (g, delta) -> { for (HudElement e : elements) e.render(g, delta); });

    private HudElementRegistry() {}

    public static void addLast(Identifier id, HudElement element) { ELEMENTS.register(element); }

    /** The game draws its HUD: every element, first to last. */
    public static void render(GuiGraphicsExtractor g, DeltaTracker delta) { ELEMENTS.invoker().render(g, delta); }
}
