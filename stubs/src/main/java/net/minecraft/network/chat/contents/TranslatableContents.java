// Stand-in for Minecraft 1.20.1: a translation key with arguments. The stand-in has no language files: the few keys
// whose text the mod reads (a weapon's tooltip lines) have their en_us text; any other key reads as itself with the
// arguments appended.
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.Map;

import net.minecraft.network.chat.ComponentContents;

public class TranslatableContents implements ComponentContents {
    private static final Map<String, String> EN_US = Map.of("item.modifiers.mainhand", "When in Main Hand:",
            "attribute.modifier.equals.0", "%s %s", "attribute.name.generic.attack_damage", "Attack Damage",
            "attribute.name.generic.attack_speed", "Attack Speed");
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) { this.key = key; this.args = args; }

    public String m_237508_() { return key; }
    public Object[] m_237523_() { return args; }

    @Override public String text() {
        String format = EN_US.get(key);
        if (format != null)
            return String.format(format, Arrays.stream(args).map(a -> a instanceof net.minecraft.network.chat.Component c ? c.getString() : a).toArray());
        StringBuilder sb = new StringBuilder(key);
        for (Object a : args) sb.append(' ').append(a instanceof net.minecraft.network.chat.Component c ? c.getString() : a);
        return sb.toString();
    }
}
