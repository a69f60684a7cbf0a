// Stand-in for Minecraft (not rebuilt here): a player argument, by name or @s.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
    public static EntityArgument player() { return new EntityArgument(); }

    @Override public String parse(StringReader reader) { return reader.readUnquotedString(); }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> c, String name) throws CommandSyntaxException {
        String selector = c.getArgument(name, String.class);
        // Of the selectors, only @s is understood; @p, @a and the rest are looked up as player
        // names, whereas the game parses full selectors.
        ServerPlayer p = selector.equals("@s") ? c.getSource().getPlayer()
            : c.getSource().getServer().getPlayerList().getPlayerByName(selector);
        if (p == null) throw new CommandSyntaxException("No player was found");
        return p;
    }
}
