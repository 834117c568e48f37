/*
 * Pins down the handler's rules on small hand-built levels: where the floor under the feet may be,
 * how far the flood spreads and climbs, which blocks never count as floor, what else joins the
 * walkable and barrier sets, when an unforced update keeps old results, and which inputs empty
 * both sets.
 */
package com.alralin.culling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alralin.Config;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;

class WalkableSurfaceHandlerTest {

    /**
     * Solid, collidable and fluid-free; the flags follow the stub constructor's order of block,
     * solid, collides, fluid.
     */
    private static final BlockState STONE = new BlockState(new Block(), true, true, false);
    /**
     * Neither solid nor collidable, the same flags as AIR, yet a distinct instance, so it is not
     * treated as air.
     */
    private static final BlockState GRASS = new BlockState(new Block(), false, false, false);

    /**
     * JUnit makes a new test instance for each method, so every test starts from an empty level
     * and a fresh handler.
     */
    private final ClientLevel level = new ClientLevel();
    private final WalkableSurfaceHandler handler = new WalkableSurfaceHandler();

    private void put(int x, int y, int z, BlockState state) {
        level.m_46597_(new BlockPos(x, y, z), state);
    }

    /**
     * Lays STONE at y=0 over the inclusive x and z ranges.
     */
    private void floor(int x0, int x1, int z0, int z1) {
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                put(x, 0, z, STONE);
            }
        }
    }

    /**
     * Unforced update, which reports false when the floor it finds is the one from the last scan.
     */
    private boolean update(int x, int y, int z) {
        return handler.update(level, new BlockPos(x, y, z), false);
    }

    /**
     * The handler's sets hold positions packed into longs, so lookups pack the coordinates first.
     */
    private boolean walkable(int x, int y, int z) {
        return handler.isWalkable(BlockPos.m_121882_(x, y, z));
    }

    private void assertEmpty() {
        assertTrue(handler.getWalkableBlocks().isEmpty());
        assertTrue(handler.getBarrierBlocks().isEmpty());
    }

    @Test
    void findsFloorAtFeetOneBelowOrUpToFourBelow() {
        put(0, 0, 0, STONE);
        for (int feetY : new int[] {0, 1, 4}) {
            // Forced, because the second and third calls find the same floor and an unforced
            // update would return false.
            assertTrue(handler.update(level, new BlockPos(0, feetY, 0), true));
            assertTrue(walkable(0, 0, 0));
        }
        // Feet five above the stone are beyond the floor search, and the failed update also drops
        // what the forced calls recorded.
        assertFalse(update(0, 5, 0));
        assertEmpty();
    }

    @Test
    void floodsStandableSurfaceWithinScanRadius() {
        floor(-20, 20, -20, 20);
        assertTrue(update(0, 1, 0));
        assertTrue(walkable(WalkableSurfaceHandler.SCAN_RADIUS, 0, 0));
        assertFalse(walkable(WalkableSurfaceHandler.SCAN_RADIUS + 1, 0, 0));
        assertTrue(walkable(-11, 0, 11));
        // (-12,0,12) still has stone under it, so its absence comes from the scan's reach, not
        // from a gap in the floor.
        assertFalse(walkable(-12, 0, 12));
    }

    @Test
    void climbsOneBlockAStepWithinBudgetAndDropsAtMostMaxDownwardStep() {
        floor(-1, 1, -1, 1);
        int up = Config.getWalkableSurfaceMaxUpwardStep();
        int down = WalkableSurfaceHandler.MAX_DOWNWARD_STEP;
        // Stair k sits at x=1+k and k above the floor, one block higher than the one before; one
        // stair past the budget is laid.
        for (int k = 1; k <= up + 1; k++) {
            put(1 + k, k, 0, STONE);
        }
        // The same going down to the west, one block lower per step, with one step past
        // MAX_DOWNWARD_STEP.
        for (int k = 1; k <= down + 1; k++) {
            put(-1 - k, -k, 0, STONE);
        }
        assertTrue(update(0, 1, 0));
        // The stair at height up is the last the climb reaches; the next would need one step more
        // than the budget.
        assertTrue(walkable(1 + up, up, 0));
        assertFalse(walkable(2 + up, up + 1, 0));
        assertTrue(walkable(-1 - down, -down, 0));
        assertFalse(walkable(-2 - down, -down - 1, 0));
    }

    @Test
    void leavesFencesWallsFluidsAndNonSolidBlocksAreNotFloor() {
        // Each state differs from STONE in one respect: leaves tag, fence kind, wall kind, fluid
        // flag, or not solid though still collidable.
        BlockState[] notFloor = {
                new BlockState(new Block(), true, true, false, BlockTags.f_13035_),
                new BlockState(new FenceBlock(), true, true, false),
                new BlockState(new WallBlock(), true, true, false),
                new BlockState(new Block(), true, true, true),
                new BlockState(new Block(), false, true, false),
        };
        for (BlockState state : notFloor) {
            // Each put overwrites the same spot, so each state is tried on its own.
            put(0, 0, 0, state);
            assertFalse(update(0, 1, 0));
            assertEmpty();
        }
    }

    @Test
    void recordsPlantOnFloorAndSolidBlockUnderFloor() {
        put(0, -1, 0, STONE);
        put(0, 0, 0, STONE);
        put(0, 1, 0, GRASS);
        // Feet stand inside the grass, so the floor is found one below.
        assertTrue(update(0, 1, 0));
        // The floor, the plant standing on it and the solid block beneath it make three entries.
        assertEquals(3, handler.getWalkableBlocks().size());
        assertTrue(walkable(0, 1, 0));
        assertTrue(walkable(0, -1, 0));
    }

    private void floorWithWall() {
        // The floor reaches x=2, so the wall stands on stone rather than over a gap.
        floor(-1, 2, -1, 1);
        for (int z = -1; z <= 1; z++) {
            put(2, 1, z, STONE);
            put(2, 2, z, STONE);
        }
    }

    @Test
    void recordsTwoHighWallBesideFloorAsBarrier() {
        floorWithWall();
        assertTrue(update(0, 1, 0));
        assertTrue(walkable(1, 0, 0));
        // (2,0,0) is stone too, but with the wall standing on it the scan leaves it out and
        // records the wall's two blocks as barriers.
        assertFalse(walkable(2, 0, 0));
        assertTrue(handler.getBarrierBlocks().contains(BlockPos.m_121882_(2, 1, 0)));
        assertTrue(handler.getBarrierBlocks().contains(BlockPos.m_121882_(2, 2, 0)));
    }

    @Test
    void sameFloorKeepsResultsUntilForced() {
        floorWithWall();
        assertTrue(update(0, 1, 0));
        var walkable = handler.getWalkableBlocks();
        // Feet one higher still find (0,0,0), now two below, the same floor as before, so the
        // unforced update returns false and keeps the very same set object.
        assertFalse(update(0, 2, 0));
        assertSame(walkable, handler.getWalkableBlocks());
        assertTrue(handler.update(level, new BlockPos(0, 2, 0), true));
        assertNotSame(walkable, handler.getWalkableBlocks());
        // A forced rescan builds a new set whose contents match the old one.
        assertEquals(walkable, handler.getWalkableBlocks());
    }

    @Test
    void clearCacheNullInputsAndNoFloorEmptyBothSets() {
        floorWithWall();
        Runnable[] emptiers = {
                handler::clearCache,
                () -> assertFalse(handler.update(null, new BlockPos(0, 1, 0), false)),
                () -> assertFalse(handler.update(level, null, false)),
                () -> assertFalse(update(0, 10, 0)),
        };
        for (Runnable emptier : emptiers) {
            // Returns true on every round, so after any emptier an unforced update at the old spot
            // counts as a fresh scan rather than an unchanged floor.
            assertTrue(update(0, 1, 0));
            // A non-empty barrier set proves there is something for the emptier to clear.
            assertFalse(handler.getBarrierBlocks().isEmpty());
            emptier.run();
            assertEmpty();
        }
    }
}
