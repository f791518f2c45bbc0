// Stand-in for Minecraft 1.20.1 (not served by any registry): what a chat component holds.
package net.minecraft.network.chat;

public interface ComponentContents {
    /** The text these contents stand for, before siblings. */
    String text();
}
