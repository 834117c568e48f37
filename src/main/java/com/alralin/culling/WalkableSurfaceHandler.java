/*
 * Flood-fills the floor a player can walk on around their position, inside a fixed horizontal
 * radius, and records the walkable positions and the solid blocks that border them. update picks a
 * seed floor under the player and skips the scan when the seed has not moved, unless forced. It
 * then runs a breadth-first scan in eight horizontal directions, trying a level move, then a
 * one-block climb, then a one-block drop for each neighbour. nodeState holds a packed climb cost
 * and flat-run count per node, and columnFloorY keeps the first floor height reached in each
 * column. Both result sets are built fresh and assigned to the volatile fields only when the scan
 * ends.
 */
package com.alralin.culling;

import com.alralin.Config;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import it.unimi.dsi.fastutil.longs.LongSets;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * 可行走区域处理器
 * 统一管理核心流程：缓存判定、洪水扫描、障碍物识别、结果记录。
 */
public final class WalkableSurfaceHandler {

    /**
     * Compared against squared horizontal distance from the seed column: 16*16 = 256, so a
     * neighbour at dx=12, dz=11 (265) is skipped.
     */
    public static final int SCAN_RADIUS = 16;
    /**
     * Caps the walkable set size, not the node count. Blocks added above and below each floor also
     * count toward it.
     */
    public static final int MAX_CELLS = 2048;

    public static final int DEFAULT_MAX_UPWARD_STEP = 5;
    public static final int MAX_UPWARD_STEP = 5;

    /**
     * A drop may land at most 8 blocks below the seed height; dropY - seedY must stay >= -8.
     */
    public static final int MAX_DOWNWARD_STEP = 8;

    /**
     * The first four entries are the cardinal moves and the last four are diagonals; barrier
     * recording relies on i < 4 selecting the cardinal ones.
     */
    private static final int[] STEP_X = {0, 0, -1, 1, 1, 1, -1, -1};
    private static final int[] STEP_Z = {-1, 1, 0, 0, -1, 1, -1, 1};

    /**
     * Shared by every probe helper so they don't allocate; each call overwrites it, so its value
     * is only good until the next probe.
     */
    private static final ThreadLocal<BlockPos.MutableBlockPos> CHECK_POS =
            ThreadLocal.withInitial(BlockPos.MutableBlockPos::new);
    /**
     * Both result sets are replaced as a whole by update and clearCache, never changed in place
     * here.
     */
    private volatile LongSet walkableBlocks = LongSets.EMPTY_SET;

    private volatile LongSet barrierBlocks = LongSets.EMPTY_SET;

    /**
     * Integer.MIN_VALUE marks "no seed yet", so the first non-forced update runs a scan.
     */
    private int lastSeedX = Integer.MIN_VALUE;
    private int lastSeedY = Integer.MIN_VALUE;
    private int lastSeedZ = Integer.MIN_VALUE;

    /**
     * 清空缓存结果与种子点缓存。
     */
    public void clearCache() {
        this.walkableBlocks = LongSets.EMPTY_SET;
        this.barrierBlocks = LongSets.EMPTY_SET;
        // Resetting the seed cache makes the next non-forced update rescan instead of returning
        // early.
        this.lastSeedX = Integer.MIN_VALUE;
        this.lastSeedY = Integer.MIN_VALUE;
        this.lastSeedZ = Integer.MIN_VALUE;
    }

    /**
     * 判断某个方块位置是否位于可行走表面缓存中。
     */
    public boolean isWalkable(long posLong) {
        return this.walkableBlocks.contains(posLong);
    }

    /**
     * 返回最近一次扫描的可行走结果集合。
     */
    public LongSet getWalkableBlocks() {
        return this.walkableBlocks;
    }

    /**
     * 返回本次识别出的边界/障碍方块集合。
     */
    public LongSet getBarrierBlocks() {
        return this.barrierBlocks;
    }

    /**
     * Straight moves always pass. A diagonal is refused only when both flanking columns are solid
     * at y+1 and y+2 (body height); e.g. dx=1, dz=-1 tests (cx+1, cz) and (cx, cz-1).
     */
    private boolean canPassDiagonally(BlockGetter level, int cx, int cy, int cz, int dx, int dz) {
        if (dx == 0 || dz == 0) {
            return true;
        }
        boolean blockedAlongX = isSolid(level, cx + dx, cy + 1, cz) && isSolid(level, cx + dx, cy + 2, cz);
        boolean blockedAlongZ = isSolid(level, cx, cy + 1, cz + dz) && isSolid(level, cx, cy + 2, cz + dz);
        return !blockedAlongX || !blockedAlongZ;
    }

    /**
     * 根据当前上下文决定是否需要重新做洪水扫描。
     */
    public boolean update(BlockGetter level, BlockPos playerPos, boolean force) {
        // Returns true only when a new scan replaced the results; every other path returns false.
        if (level == null || playerPos == null) {
            clearCache();
            return false;
        }

        var seedFloor = findInitialFloor(level, playerPos);
        if (seedFloor == null) {
            clearCache();
            return false;
        }

        // An unchanged seed keeps the previous results untouched.
        if (!force
                && seedFloor.m_123341_() == this.lastSeedX
                && seedFloor.m_123342_() == this.lastSeedY
                && seedFloor.m_123343_() == this.lastSeedZ) {
            return false;
        }

        this.lastSeedX = seedFloor.m_123341_();
        this.lastSeedY = seedFloor.m_123342_();
        this.lastSeedZ = seedFloor.m_123343_();

        LongOpenHashSet newWalkable = new LongOpenHashSet();
        LongOpenHashSet newBarriers = new LongOpenHashSet();
        LongArrayFIFOQueue queue = new LongArrayFIFOQueue();

        // Value layout: climb cost in bits 8 and up, flat run in the low 8 bits; -1 means not
        // reached. For example, cost 3 with flat run 0 is stored as 768.
        Long2IntOpenHashMap nodeState = new Long2IntOpenHashMap();
        nodeState.defaultReturnValue(-1);
        Long2IntOpenHashMap columnFloorY = new Long2IntOpenHashMap();
        columnFloorY.defaultReturnValue(Integer.MIN_VALUE);

        int seedX = seedFloor.m_123341_();
        int seedY = seedFloor.m_123342_();
        int seedZ = seedFloor.m_123343_();

        long startPacked = BlockPos.m_121882_(seedX, seedY, seedZ);

        queue.enqueue(startPacked);
        // The seed starts with flat run 1, so a climb straight from the seed costs 1 instead of 2.
        int initialFlatRun = 1;
        int initialCostHalf = 0;
        nodeState.put(startPacked, (initialCostHalf << 8) | (initialFlatRun & 0xFF));
        
        columnFloorY.put(packXZ(seedX, seedZ), seedY);
        markFloorAndDecoration(level, seedX, seedY, seedZ, newWalkable);

        int maxRadiusSq = SCAN_RADIUS * SCAN_RADIUS;

        int maxBaseStep = Config.getWalkableSurfaceMaxUpwardStep();
        // Costs are in half units: a climb right after a level move costs 1, a climb right after
        // another climb or a drop costs 2. With a configured 5, maxPoints is 10, so alternating
        // level moves and climbs allow up to 10 climbs, but only 5 back to back.
        int maxPoints = maxBaseStep * 2;
        
        // Bounds dequeues at 8192, so the loop ends even when the walkable set never reaches
        // MAX_CELLS.
        int maxOperations = MAX_CELLS * 4;
        int operations = 0;

        while (!queue.isEmpty() && newWalkable.size() < MAX_CELLS && operations++ < maxOperations) {
            long currentPacked = queue.dequeueLong();
            // State is read at dequeue, so a node queued twice is expanded with its latest state
            // each time.
            int st = nodeState.get(currentPacked);
            
            if (st == -1) {
                continue;
            }
            
            int currentCostHalf = st >> 8;
            int currentFlatRun = st & 0xFF;

            int cx = BlockPos.m_121983_(currentPacked);
            int cy = BlockPos.m_122008_(currentPacked);
            int cz = BlockPos.m_122015_(currentPacked);

            for (int i = 0; i < STEP_X.length; i++) {
                int sx = STEP_X[i];
                int sz = STEP_Z[i];
                int nx = cx + sx;
                int nz = cz + sz;

                int dx = nx - seedX;
                int dz = nz - seedZ;
                int distSq = dx * dx + dz * dz;

                // Distance is measured from the seed, not from the current node.
                if (distSq > maxRadiusSq) {
                    continue;
                }

                if (!canPassDiagonally(level, cx, cy, cz, sx, sz)) {
                    continue;
                }

                boolean stepped = false;

                if (canStandAt(level, nx, cy, nz, columnFloorY)) {
                    int dyFromSeed = cy - seedY;
                    // Above the seed, a level move needs horizontal distance squared >= height
                    // squared, and only two level moves may follow each climb. E.g. at seed+3 the
                    // target needs distSq >= 9, and flat run 0→1→2 stops at 2.
                    if (dyFromSeed <= 0 || (distSq >= (dyFromSeed * dyFromSeed) && currentFlatRun < 2)) {
                        int nextCostHalf = currentCostHalf;
                        int nextFlatRun = Math.min(currentFlatRun + 1, 15);
                        long neighborPacked = BlockPos.m_121882_(nx, cy, nz);
                        if (shouldEnqueue(nodeState, neighborPacked, nextCostHalf, nextFlatRun)) {
                            queue.enqueue(neighborPacked);
                            nodeState.put(neighborPacked, (nextCostHalf << 8) | (nextFlatRun & 0xFF));
                            recordColumnFloor(columnFloorY, nx, cy, nz);
                            markFloorAndDecoration(level, nx, cy, nz, newWalkable);
                        }
                        // Marked as stepped even when the neighbour was already reached with a
                        // better state, so no climb or drop is tried in that direction.
                        stepped = true;
                    }
                }

                if (!stepped) {
                    int stepY = cy + 1;
                    int dyFromSeed = stepY - seedY;
                    // Same distance-versus-height rule as a level move, but without the flat-run
                    // limit.
                    if (dyFromSeed <= 0 || distSq >= (dyFromSeed * dyFromSeed)) {
                        int stepCost = currentFlatRun >= 1 ? 1 : 2;
                        int nextCostHalf = currentCostHalf + stepCost;
                        
                        // Besides the target floor, the block two above the current floor must be
                        // passable.
                        if (nextCostHalf <= maxPoints
                                && canStandAt(level, nx, stepY, nz, columnFloorY)
                                && isPassable(level, cx, cy + 2, cz)) {
                            // Each climb or drop resets the flat run to 0, so a following climb
                            // costs the full 2.
                            int nextFlatRun = 0;
                            long neighborPacked = BlockPos.m_121882_(nx, stepY, nz);
                            if (shouldEnqueue(nodeState, neighborPacked, nextCostHalf, nextFlatRun)) {
                                queue.enqueue(neighborPacked);
                                nodeState.put(neighborPacked, (nextCostHalf << 8) | (nextFlatRun & 0xFF));
                                recordColumnFloor(columnFloorY, nx, stepY, nz);
                                markFloorAndDecoration(level, nx, stepY, nz, newWalkable);
                            }
                            stepped = true;
                        }
                    }
                }

                if (!stepped) {
                    int dropY = cy - 1;
                    int dyFromSeed = dropY - seedY;
                    // Drops cost nothing, but only one block per move; deeper descents need
                    // several moves, each also moving horizontally.
                    if (dyFromSeed >= -(MAX_DOWNWARD_STEP) && (dyFromSeed <= 0 || distSq >= (dyFromSeed * dyFromSeed))) {
                        if (canStandAt(level, nx, dropY, nz, columnFloorY)) {
                            int nextCostHalf = currentCostHalf;
                            int nextFlatRun = 0;
                            long neighborPacked = BlockPos.m_121882_(nx, dropY, nz);
                            if (shouldEnqueue(nodeState, neighborPacked, nextCostHalf, nextFlatRun)) {
                                queue.enqueue(neighborPacked);
                                nodeState.put(neighborPacked, (nextCostHalf << 8) | (nextFlatRun & 0xFF));
                                recordColumnFloor(columnFloorY, nx, dropY, nz);
                                markFloorAndDecoration(level, nx, dropY, nz, newWalkable);
                            }
                            stepped = true;
                        }
                    }
                }

                // Only straight directions that allowed no move record barriers: the solid blocks
                // at the two body heights in the neighbour column.
                if (!stepped && i < 4) {
                    if (isSolid(level, nx, cy + 1, nz)) {
                        newBarriers.add(BlockPos.m_121882_(nx, cy + 1, nz));
                    }
                    if (isSolid(level, nx, cy + 2, nz)) {
                        newBarriers.add(BlockPos.m_121882_(nx, cy + 2, nz));
                    }
                }
            }
        }

        this.walkableBlocks = newWalkable;
        this.barrierBlocks = newBarriers;
        return true;
    }

    /**
     * Allows a re-queue when the new cost is lower, or equal with a longer flat run. E.g. an
     * existing cost 2 with run 0 loses to cost 2 with run 1, but not to cost 3.
     */
    private static boolean shouldEnqueue(Long2IntOpenHashMap nodeState, long posPacked, int nextCostHalf, int nextFlatRun) {
        int existing = nodeState.get(posPacked);
        if (existing == -1) {
            return true;
        }
        int existingCost = existing >> 8;
        int existingFlatRun = existing & 0xFF;
        if (nextCostHalf < existingCost) {
            return true;
        }
        return nextCostHalf == existingCost && nextFlatRun > existingFlatRun;
    }


    /**
     * Only the first height written for a column is kept, in scan order, not the lowest one.
     */
    private static void recordColumnFloor(Long2IntOpenHashMap columnFloorY, int x, int y, int z) {
        long key = packXZ(x, z);
        if (columnFloorY.get(key) == Integer.MIN_VALUE) {
            columnFloorY.put(key, y);
        }
    }

    /**
     * x fills the high 32 bits and z the low 32 as unsigned, so a negative z doesn't overwrite x;
     * x=1, z=-1 gives 0x00000001FFFFFFFF.
     */
    private static long packXZ(int x, int z) { return ((long)x << 32) | (z & 0xFFFFFFFFL); }

    /**
     * Needs a standable floor, no recorded lower floor in the column, and two passable blocks
     * above for the body.
     */
    private boolean canStandAt(BlockGetter level, int x, int y, int z, Long2IntOpenHashMap columnFloorY) {
        return isStandable(level, x, y, z)
                && !isAboveDetectedGround(x, y, z, columnFloorY)
                && isPassable(level, x, y + 1, z)
                && isPassable(level, x, y + 2, z);
    }

    /**
     * 若目标列已有洪水记录到更低地面，则阻止向更高层爬上。
     */
    private boolean isAboveDetectedGround(int x, int y, int z, Long2IntOpenHashMap columnFloorY) {
        long key = packXZ(x, z);
        int recordedY = columnFloorY.get(key);
        return recordedY != Integer.MIN_VALUE && y > recordedY;
    }

    /**
     * Tries the feet position, then `below`, then offsets dy 2 to 4; the first standable one
     * becomes the seed. Null makes update clear its results.
     */
    private BlockPos findInitialFloor(BlockGetter level, BlockPos playerFeetPos) {
        if (isStandable(level, playerFeetPos.m_123341_(), playerFeetPos.m_123342_(), playerFeetPos.m_123343_())) {
            return playerFeetPos;
        }

        BlockPos below = playerFeetPos.m_7495_();
        if (isStandable(level, below.m_123341_(), below.m_123342_(), below.m_123343_())) {
            return below;
        }

        for (int dy = 2; dy <= 4; dy++) {
            BlockPos check = playerFeetPos.m_6625_(dy);
            if (isStandable(level, check.m_123341_(), check.m_123342_(), check.m_123343_())) {
                return check;
            }
        }

        return null;
    }
    /**
     * 记录地面方块以及脚边可能构成覆盖的贴地方块。
     */
    private void markFloorAndDecoration(BlockGetter level, int x, int y, int z, LongOpenHashSet target) {
        // The floor and, when their state checks pass, the blocks right above and below it are all
        // marked, so each floor can add up to three entries toward MAX_CELLS.
        target.add(BlockPos.m_121882_(x, y, z));

        BlockPos.MutableBlockPos pos = CHECK_POS.get();
        pos.m_122178_(x, y + 1, z);
        BlockState state = level.m_8055_(pos);
        if (!state.m_60795_()) {
            if (state.m_60812_(level, pos).m_83281_()) {
                target.add(pos.m_121878_());
            }
        }

        pos.m_122178_(x, y - 1, z);
        BlockState belowState = level.m_8055_(pos);
        if (!belowState.m_60795_() && belowState.m_280555_()) {
            target.add(pos.m_121878_());
        }
    }
    private boolean isStandable(BlockGetter level, int x, int y, int z) {
        BlockPos.MutableBlockPos pos = CHECK_POS.get();
        pos.m_122178_(x, y, z);
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_() || !state.m_60819_().m_76178_()) {
            return false;
        }
        // Fences and walls are refused as floors whatever their shape, as are blocks in the
        // checked tag.
        if (state.m_60734_() instanceof FenceBlock || state.m_60734_() instanceof WallBlock) {
            return false;
        }
        if (state.m_204336_(BlockTags.f_13035_)) {
            return false;
        }
        VoxelShape shape = state.m_60812_(level, pos);
        return !shape.m_83281_() && state.m_280555_();
    }

    private boolean isSolid(BlockGetter level, int x, int y, int z) {
        BlockPos.MutableBlockPos pos = CHECK_POS.get();
        pos.m_122178_(x, y, z);
        BlockState state = level.m_8055_(pos);
        return !state.m_60795_() && state.m_280555_();
    }

    /**
     * Uses a different test from isSolid, so a block can be neither solid nor passable.
     */
    private boolean isPassable(BlockGetter level, int x, int y, int z) {
        BlockPos.MutableBlockPos pos = CHECK_POS.get();
        pos.m_122178_(x, y, z);
        BlockState state = level.m_8055_(pos);
        return state.m_60795_() || state.m_60812_(level, pos).m_83281_();
    }

}
