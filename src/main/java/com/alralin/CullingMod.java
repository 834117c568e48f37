/*
 * Registers a client tick listener that runs the walkable-surface scan on one shared handler,
 * passing it the client's current level and the player's feet position.
 */
package com.alralin;

import com.alralin.culling.WalkableSurfaceHandler;

import net.minecraft.client.Minecraft;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 模组入口：每个客户端刻更新玩家周围的可行走区域。
 */
@Mod("culling")
@Mod.EventBusSubscriber
public final class CullingMod {

    public static final WalkableSurfaceHandler WALKABLE_SURFACE = new WalkableSurfaceHandler();

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        var player = minecraft.f_91074_;
        // A missing player gives a null position; false leaves the scan unforced, so an unchanged
        // floor keeps the last results.
        WALKABLE_SURFACE.update(minecraft.f_91073_, player == null ? null : player.m_20183_(), false);
    }
}
