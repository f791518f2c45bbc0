// Stand-in for Forge's FML: common setup, fired on each mod bus; enqueued work runs after it.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public void enqueueWork(Runnable r) { work.add(r); }

    public void runEnqueued() { work.forEach(Runnable::run); work.clear(); }
}
