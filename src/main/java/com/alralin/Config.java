/*
 * Holds the mod's settings; the flood scan's upward climb budget starts at the handler's default.
 */
package com.alralin;

import com.alralin.culling.WalkableSurfaceHandler;

/**
 * 模组设置
 */
public final class Config {

    private static int walkableSurfaceMaxUpwardStep = WalkableSurfaceHandler.DEFAULT_MAX_UPWARD_STEP;

    /**
     * 洪水扫描向上攀爬的步数预算。
     */
    public static int getWalkableSurfaceMaxUpwardStep() {
        return walkableSurfaceMaxUpwardStep;
    }
}
