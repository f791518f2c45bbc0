// Stand-in for Minecraft 1.20.1: a component that siblings can be appended to.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();

    public MutableComponent(ComponentContents contents) { this.contents = contents; }

    @Override public ComponentContents getContents() { return contents; }
    @Override public List<Component> getSiblings() { return siblings; }

    public MutableComponent m_7220_(Component sibling) { siblings.add(sibling); return this; }
    public MutableComponent append(Component sibling) { return m_7220_(sibling); }
    public MutableComponent append(String text) { return m_7220_(Component.m_237113_(text)); }

    /**
     * Returns the plain text, whereas Minecraft's toString shows contents, siblings and style.
     */
    @Override public String toString() { return getString(); }
}
