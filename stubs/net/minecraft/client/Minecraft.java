// Stand-in for Minecraft's client (the host): its one instance, its level and its player.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    /**
     * Made on class load; the game's is set when the client is constructed.
     */
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;

    public static Minecraft m_91087_() {
        return INSTANCE;
    }
}
