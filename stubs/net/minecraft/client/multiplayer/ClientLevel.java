// Stand-in for Minecraft's ClientLevel (the host): holds the block states placed in it, air elsewhere.
package net.minecraft.client.multiplayer;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel implements BlockGetter {
    private final Long2ObjectOpenHashMap<BlockState> states = new Long2ObjectOpenHashMap<>();

    /** Places a block state. */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        states.put(pos.m_121878_(), state);
        // Always true; the game's gives false when nothing changed.
        return true;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return states.getOrDefault(pos.m_121878_(), BlockState.AIR);
    }
}
