// Stand-in for Minecraft's FenceBlock (the host): the mod only tells these kinds apart.
package net.minecraft.world.level.block;

public class FenceBlock extends Block {
}
