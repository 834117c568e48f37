package com.alralin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import org.junit.jupiter.api.Test;

class CullingModTest {

    @Test
    void clientTickScansFloorUnderPlayerAndEmptiesWithoutPlayer() {
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.f_91073_ = new ClientLevel();
        minecraft.f_91073_.m_46597_(new BlockPos(0, 0, 0), new BlockState(new Block(), true, true, false));
        // Feet one above the stone, so the floor is found one below.
        minecraft.f_91074_ = new LocalPlayer(new BlockPos(0, 1, 0));
        CullingMod.onClientTick(new TickEvent.ClientTickEvent());
        assertTrue(CullingMod.WALKABLE_SURFACE.isWalkable(BlockPos.m_121882_(0, 0, 0)));

        // The handler is a shared static field, so this second tick acts on what the first one
        // recorded.
        minecraft.f_91074_ = null;
        CullingMod.onClientTick(new TickEvent.ClientTickEvent());
        assertTrue(CullingMod.WALKABLE_SURFACE.getWalkableBlocks().isEmpty());
    }
}
