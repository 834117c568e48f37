// Stand-in for Minecraft's Block (the host): the mod only tells these kinds apart.
package net.minecraft.world.level.block;

public class Block {
}
