/*
 * Keeps subscribers in registration order, each mapped to one event type. Posting matches with
 * isInstance, so subclasses of a registered type are delivered too.
 */
package com.Renrivo.android.slitte.utils.events;

import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Delivers posted events synchronously, on the poster's thread, to the subscribers registered for their type.
 */
public class EventBus {
    private static final EventBus INSTANCE = new EventBus();
    private final Map<IValueCallback<?>, Class<?>> subscribers = new LinkedHashMap<>();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public synchronized <T> void register(Class<T> type, IValueCallback<T> subscriber) {
        // Keyed by callback: registering the same callback again replaces its type but keeps its
        // first position.
        subscribers.put(subscriber, type);
    }

    public synchronized void unregister(IValueCallback<?> subscriber) {
        subscribers.remove(subscriber);
    }

    @SuppressWarnings("unchecked")
    public void post(Object event) {
        ArrayList<Map.Entry<IValueCallback<?>, Class<?>>> entries;
        synchronized (this) {
            // Callbacks run on a snapshot outside the lock, so they may register or unregister. A
            // subscriber removed during delivery can still get the current event.
            entries = new ArrayList<>(subscribers.entrySet());
        }
        for (Map.Entry<IValueCallback<?>, Class<?>> entry : entries) {
            // A null event matches no type, so nothing is delivered.
            if (entry.getValue().isInstance(event)) {
                ((IValueCallback<Object>) entry.getKey()).callback(event);
            }
        }
    }
}
