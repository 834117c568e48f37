// Stand-in for Minecraft's WallBlock (the host): the mod only tells these kinds apart.
package net.minecraft.world.level.block;

public class WallBlock extends Block {
}
