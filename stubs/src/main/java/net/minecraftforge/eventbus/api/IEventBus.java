// Stand-in for Forge's event bus: the bus interface.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, any other object its instance ones. */
    void register(Object target);

    /** Fires the event; true if it was canceled. */
    boolean post(Event event);
}
