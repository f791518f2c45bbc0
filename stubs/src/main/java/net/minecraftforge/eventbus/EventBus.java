// Stand-in for Forge's event bus: dispatches an event to every listener whose parameter type it is an
// instance of, by priority, skipping canceled events for listeners that do not receive them.
package net.minecraftforge.eventbus;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, EventPriority priority, boolean receiveCanceled, Consumer<Event> call) {}

    private final List<Listener> listeners = new ArrayList<>();
    private final List<Object> registered = new ArrayList<>();

    @Override
    public synchronized void register(Object target) {
        if (registered.contains(target)) return;
        registered.add(target);
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        for (Method m : allMethods(cls)) {
            SubscribeEvent se = m.getAnnotation(SubscribeEvent.class);
            if (se == null || Modifier.isStatic(m.getModifiers()) != isClass) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                throw new IllegalArgumentException("Bad @SubscribeEvent method " + m);
            m.setAccessible(true);
            Object self = isClass ? null : target;
            Class<?> type = m.getParameterTypes()[0];
            Type generic = m.getGenericParameterTypes()[0];
            Class<?> filter = generic instanceof ParameterizedType pt && pt.getActualTypeArguments()[0] instanceof Class<?> c ? c : null;
            listeners.add(new Listener(type, se.priority(), se.receiveCanceled(), ev -> {
                if (filter != null && ev instanceof GenericFilter gf && !filter.equals(gf.getGenericType())) return;
                try {
                    m.invoke(self, ev);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    throw sneaky(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }));
        }
    }

    private static List<Method> allMethods(Class<?> cls) {
        List<Method> out = new ArrayList<>();
        for (Class<?> k = cls; k != null && k != Object.class; k = k.getSuperclass())
            for (Method m : k.getDeclaredMethods()) out.add(m);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneaky(Throwable t) throws E { throw (E) t; }

    @Override
    public boolean post(Event event) {
        List<Listener> snapshot;
        synchronized (this) { snapshot = new ArrayList<>(listeners); }
        snapshot.sort(Comparator.comparing(Listener::priority));
        for (Listener l : snapshot) {
            if (!l.type().isInstance(event)) continue;
            if (event.isCanceled() && !l.receiveCanceled()) continue;
            // Forge's bus hands a listener's exception to its exception handler, which logs it,
            // and then rethrows it; this stub rethrows it with no handler and no log.
            l.call().accept(event);
        }
        return event.isCanceled();
    }

    /** Events with a generic parameter (RegisterEvent-like) answer the type their listeners filter on. */
    public interface GenericFilter { Type getGenericType(); }
}
