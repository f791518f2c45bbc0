// Stand-in for Minecraft 1.20.1: a translation key with arguments; the stand-in has no language files, so
// its text is the key itself with the arguments appended.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public class TranslatableContents implements ComponentContents {
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) { this.key = key; this.args = args; }

    public String m_237508_() { return key; }
    public Object[] m_237523_() { return args; }

    @Override public String text() {
        StringBuilder sb = new StringBuilder(key);
        for (Object a : args) sb.append(' ').append(a instanceof net.minecraft.network.chat.Component c ? c.getString() : a);
        return sb.toString();
    }
}
