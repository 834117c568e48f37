// Stand-in for Minecraft's BlockPos (the host): only the members this mod calls.
package net.minecraft.core;

public class BlockPos {
    int x;
    int y;
    int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int m_123341_() { return x; }
    public int m_123342_() { return y; }
    public int m_123343_() { return z; }

    /** The position one below. */
    public BlockPos m_7495_() { return m_6625_(1); }

    /** The position n below. */
    public BlockPos m_6625_(int n) { return new BlockPos(x, y - n, z); }

    public long m_121878_() { return m_121882_(x, y, z); }

    /** Packs x (26 bits, high), y (12 bits) and z (26 bits, low) into one long. */
    public static long m_121882_(int x, int y, int z) {
        // The game packs y lowest and z in the middle; here z is lowest.
        return ((long) x << 38) | ((y & 0xFFFL) << 26) | (z & 0x3FFFFFFL);
    }

    public static int m_121983_(long packed) { return (int) (packed >> 38); }
    public static int m_122008_(long packed) { return (int) (packed << 26 >> 52); }
    public static int m_122015_(long packed) { return (int) (packed << 38 >> 38); }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            super(0, 0, 0);
        }

        public MutableBlockPos m_122178_(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }
    }
}
