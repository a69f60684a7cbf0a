// Stand-in for Minecraft (not rebuilt here): what command arguments are built with.
package net.minecraft.commands;

public class CommandBuildContext {}
