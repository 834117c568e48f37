// Stand-in for Minecraft's client main (the host), the example: fills a small level, puts the
// player on it (feet at the optional arguments x y z), fires one client tick at the mod as Forge
// would, and prints the walkable and the barrier positions its handler found.
package net.minecraft.client.main;

import com.alralin.CullingMod;
import it.unimi.dsi.fastutil.longs.LongSet;
import java.util.Comparator;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;

public class Main {
    public static void main(String[] args) {
        BlockState stone = new BlockState(new Block(), true, true, false);
        ClientLevel level = new ClientLevel();
        for (int x = -4; x <= 4; x++) {
            for (int z = -4; z <= 4; z++) {
                level.m_46597_(new BlockPos(x, 0, z), stone);
                level.m_46597_(new BlockPos(x - 9, -1, z), stone); // the ledge down, west
            }
            level.m_46597_(new BlockPos(4, 1, x), stone); // the two-high wall, east
            level.m_46597_(new BlockPos(4, 2, x), stone);
        }
        level.m_46597_(new BlockPos(-2, 1, -2), stone); // a one-block step up
        level.m_46597_(new BlockPos(2, 0, -2), new BlockState(new Block(), true, true, false, BlockTags.f_13035_));
        level.m_46597_(new BlockPos(2, 1, 2), new BlockState(new FenceBlock(), true, true, false));

        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.f_91073_ = level;
        // Unlike the game's main, which parses named launch options, this takes three bare
        // integers; any other count uses (0, 1, 0).
        minecraft.f_91074_ = new LocalPlayer(args.length == 3
                ? new BlockPos(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]))
                : new BlockPos(0, 1, 0));
        CullingMod.onClientTick(new TickEvent.ClientTickEvent());

        print("walkable", CullingMod.WALKABLE_SURFACE.getWalkableBlocks());
        print("barriers", CullingMod.WALKABLE_SURFACE.getBarrierBlocks());
    }

    private static void print(String title, LongSet positions) {
        System.out.println(title + ": " + positions.size());
        positions.longStream()
                .mapToObj(p -> new int[] {BlockPos.m_121983_(p), BlockPos.m_122008_(p), BlockPos.m_122015_(p)})
                .sorted(Comparator.<int[]>comparingInt(p -> p[0]).thenComparingInt(p -> p[1]).thenComparingInt(p -> p[2]))
                .forEach(p -> System.out.println(p[0] + " " + p[1] + " " + p[2]));
    }
}
