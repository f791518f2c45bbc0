// Stand-in for Minecraft 1.20.1: a chat component.
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component {
    ComponentContents getContents();
    List<Component> getSiblings();

    default String getString() {
        StringBuilder sb = new StringBuilder(getContents().text());
        for (Component c : getSiblings()) sb.append(c.getString());
        return sb.toString();
    }

    static MutableComponent empty() { return m_237113_(""); }
    /**
     * Contents in this stub are a lambda, not vanilla's LiteralContents or
     * ComponentContents.EMPTY, so checks on their type differ.
     */
    static MutableComponent m_237113_(String text) { return new MutableComponent(() -> text); }
    static MutableComponent literal(String text) { return m_237113_(text); }
    static MutableComponent m_237115_(String key) { return new MutableComponent(new TranslatableContents(key, new Object[0])); }
    static MutableComponent translatable(String key) { return m_237115_(key); }
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(new TranslatableContents(key, args)); }
    static MutableComponent translatable(String key, Object... args) { return m_237110_(key, args); }
}
