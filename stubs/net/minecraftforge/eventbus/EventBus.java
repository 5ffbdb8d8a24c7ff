// Stand-in for Forge's event bus (not served): listeners keyed by the event type they take, as Forge finds it.
package net.minecraftforge.eventbus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;
import net.minecraftforge.eventbus.api.Event;

public class EventBus {
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public <T extends Event> void addListener(Consumer<T> listener) {
        listeners.add(new Listener(TypeResolver.resolveRawArgument(Consumer.class, listener.getClass()), listener));
    }

    @SuppressWarnings("unchecked")
    public void post(Event event) {
        for (Listener listener : listeners) {
            if (listener.type().isInstance(event)) ((Consumer<Event>) listener.consumer()).accept(event);
        }
    }

    private record Listener(Class<?> type, Consumer<?> consumer) {}
}
