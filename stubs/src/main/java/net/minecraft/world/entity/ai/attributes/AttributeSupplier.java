// Stand-in for Minecraft 1.20.1: the attributes an entity type starts with.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeSupplier {
    private final Map<Attribute, Double> values;

    private AttributeSupplier(Map<Attribute, Double> values) { this.values = values; }

    public static Builder builder() { return new Builder(); }

    /** A fresh set of instances, one per attribute, at the supplied base values. */
    public Map<Attribute, AttributeInstance> createInstances() {
        Map<Attribute, AttributeInstance> out = new LinkedHashMap<>();
        values.forEach((a, v) -> out.put(a, new AttributeInstance(a, v)));
        return out;
    }

    public static class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();

        /**
         * The builder stays usable after m_22265_, which copies its map; the game's builder throws
         * UnsupportedOperationException once built.
         */
        public Builder m_22268_(Attribute attribute, double value) { values.put(attribute, value); return this; }
        public Builder add(Attribute attribute, double value) { return m_22268_(attribute, value); }
        public Builder add(Attribute attribute) { return m_22268_(attribute, attribute.getDefaultValue()); }
        public AttributeSupplier m_22265_() { return new AttributeSupplier(new LinkedHashMap<>(values)); }
        public AttributeSupplier build() { return m_22265_(); }
    }
}
