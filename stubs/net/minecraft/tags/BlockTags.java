// Stand-in for Minecraft's BlockTags (the host): only the tags this mod reads.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

public final class BlockTags {
    /** Leaves. */
    public static final TagKey<Block> f_13035_ = new TagKey<>();
}
