// Stand-in for Minecraft's TagKey (the host): a tag of blocks, told apart by identity.
package net.minecraft.tags;

public final class TagKey<T> {
}
