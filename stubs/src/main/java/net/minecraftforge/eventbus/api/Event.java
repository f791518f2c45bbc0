// Stand-in for Forge's event bus (not served by any registry): the base event.
package net.minecraftforge.eventbus.api;

public class Event {
    public enum Result { DENY, DEFAULT, ALLOW }

    private boolean canceled;
    /**
     * Forge's Event has getResult and setResult; this stub has neither, so this field stays
     * DEFAULT and nothing reads it.
     */
    private Result result = Result.DEFAULT;

    public boolean isCancelable() { return getClass().isAnnotationPresent(Cancelable.class) || cancelableSuper(getClass()); }

    private static boolean cancelableSuper(Class<?> c) {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) if (k.isAnnotationPresent(Cancelable.class)) return true;
        return false;
    }

    public boolean isCanceled() { return canceled; }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) throw new UnsupportedOperationException("Attempted to cancel an uncancelable event " + getClass().getName());
        canceled = cancel;
    }

}
