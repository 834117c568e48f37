// Stand-in for Minecraft's LocalPlayer (the host): a player placed at the block of its feet.
package net.minecraft.client.player;

import net.minecraft.core.BlockPos;

public class LocalPlayer {
    private final BlockPos feet;

    public LocalPlayer(BlockPos feet) {
        this.feet = feet;
    }

    public BlockPos m_20183_() {
        // Fixed; the game's follows the player's movement.
        return feet;
    }
}
