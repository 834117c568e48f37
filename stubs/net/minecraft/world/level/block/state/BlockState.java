// Stand-in for Minecraft's BlockState (the host): only the members this mod calls,
// made from its block and its flags.
package net.minecraft.world.level.block.state;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    public static final BlockState AIR = new BlockState(new Block(), false, false, false);

    private final Block block;
    private final boolean solid;
    private final VoxelShape collision;
    private final FluidState fluid;
    private final Set<TagKey<Block>> tags;

    @SafeVarargs
    public BlockState(Block block, boolean solid, boolean collides, boolean fluid, TagKey<Block>... tags) {
        this.block = block;
        this.solid = solid;
        this.collision = new VoxelShape(!collides);
        this.fluid = new FluidState(!fluid);
        this.tags = Set.of(tags);
    }

    /**
     * Only the AIR instance counts as air here, so a state built with AIR's flags, such as the
     * tests' GRASS, is not air; in Minecraft the answer comes from the block's properties, not
     * from identity.
     */
    public boolean m_60795_() { return this == AIR; }
    public FluidState m_60819_() { return fluid; }
    public Block m_60734_() { return block; }
    public boolean m_204336_(TagKey<Block> tag) { return tags.contains(tag); }
    /**
     * Ignores level and pos and returns the shape fixed at construction; in Minecraft a state's
     * collision shape may depend on where it stands.
     */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return collision; }
    public boolean m_280555_() { return solid; }
}
