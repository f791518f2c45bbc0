// Stand-in for SlashBlade: events about blade definitions.
package mods.flammpfeil.slashblade.event;

import mods.flammpfeil.slashblade.registry.slashblade.SlashBladeDefinition;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class SlashBladeRegistryEvent extends Event {
    private final SlashBladeDefinition definition;

    protected SlashBladeRegistryEvent(SlashBladeDefinition definition) { this.definition = definition; }

    public SlashBladeDefinition getSlashBladeDefinition() { return definition; }

    /** Fired on the FORGE bus before a definition's blade is built; canceled, no blade is made. */
    @Cancelable
    public static class Pre extends SlashBladeRegistryEvent {
        public Pre(SlashBladeDefinition definition) { super(definition); }
    }
}
