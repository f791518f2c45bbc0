// Stand-in for Forge 47: network events; Context is what a message handler is given.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import org.apache.logging.log4j.LogManager;

public class NetworkEvent {
    /** The receiving side of one message. One JVM runs both sides on one thread, so queued work runs at once. */
    public static class Context {
        private boolean packetHandled;

        public Context() {}

        /** Runs the work on the receiving side's main thread; a failure is logged, as the game's task queue does. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            CompletableFuture<Void> f = CompletableFuture.runAsync(work, Runnable::run);
            f.exceptionally(t -> { LogManager.getLogger().error("Error executing task", t); return null; });
            return f;
        }

        public void setPacketHandled(boolean handled) { packetHandled = handled; }
    }
}
