/*
 * A process-wide event bus. register() scans a subscriber's public methods once for @OnEvent
 * handlers taking one parameter, and post() matches each event against those parameter types.
 * Matching runs under the hub's lock, but delivery happens afterwards, outside it, so handlers may
 * register or unregister during delivery. Each match is invoked at once, posted to the main-thread
 * handler, or run on a cached thread pool, as its thread mode asks.
 */
package app.events;

import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.actions.DispatchTask;
import browser.web.ui.AppBootstrap;
import events.Event;
import queue.PendingQueue;

/**
 * The app's event bus: register() collects a subscriber's @OnEvent methods, post() hands an
 * event to each method whose argument type accepts it, on the thread its ThreadMode asks for.
 */
public final class EventHub {
    private static EventHub instance;
    public final Map<Object, List<Method>> subscribers = new HashMap<>();
    private final ExecutorService background = Executors.newCachedThreadPool();

    /**
     * Created on the first call; synchronized so two threads cannot each build an instance.
     */
    public static synchronized EventHub getInstance() {
        if (instance == null) {
            instance = new EventHub();
        }
        return instance;
    }

    public synchronized void register(Object subscriber) {
        List<Method> methods = new ArrayList<>();
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.isAnnotationPresent(OnEvent.class) && method.getParameterTypes().length == 1) {
                methods.add(method);
            }
        }
        // Keyed by the subscriber's equals and hashCode; registering the same subscriber again
        // replaces its method list instead of adding to it.
        subscribers.put(subscriber, methods);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        List<Event> matches = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<Object, List<Method>> entry : subscribers.entrySet()) {
                for (Method method : entry.getValue()) {
                    if (method.getParameterTypes()[0].isInstance(event)) {
                        matches.add(new Event(entry.getKey(), method, event));
                    }
                }
            }
        }
        // Checked once per event, since the posting thread stays the same for the whole loop.
        boolean mainThread = Looper.myLooper() == Looper.getMainLooper();
        for (Event pending : matches) {
            switch (pending.method.getAnnotation(OnEvent.class).threadMode()) {
                case POSTING:
                    dispatch(pending);
                    break;
                case MAIN:
                // MAIN_ORDERED is treated like MAIN: on the main thread it runs at once instead of
                // being queued.
                case MAIN_ORDERED:
                    if (mainThread) {
                        dispatch(pending);
                    } else {
                        AppBootstrap.mainHandler.post(poster(pending));
                    }
                    break;
                // Every other mode, such as BACKGROUND, goes to the pool even when post is called
                // from a background thread.
                default:
                    background.execute(poster(pending));
                    break;
            }
        }
    }

    // A DispatchTask of kind 6 that delivers this one event when it runs.
    private DispatchTask poster(Event pending) {
        DispatchTask task = new DispatchTask(this);
        ((PendingQueue) task.payload).enqueue(pending);
        return task;
    }

    public void dispatch(Event pending) {
        try {
            pending.method.invoke(pending.subscriber, pending.event);
        } catch (Exception e) {
            // A handler's exception or a reflection failure reaches the caller unchecked; for
            // matches dispatched directly it leaves post before later matches are delivered.
            throw new RuntimeException(e);
        }
    }
}
