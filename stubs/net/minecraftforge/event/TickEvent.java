// Stand-in for Forge's TickEvent (the host): only the client tick this mod handles.
package net.minecraftforge.event;

public class TickEvent {
    /**
     * No phase here; Forge posts this event at both START and END of each tick.
     */
    public static class ClientTickEvent extends TickEvent {
    }
}
