/*
 * Keeps a first-in, first-out queue of Event objects behind this object's lock, plus a static
 * helper that appends to a caller's list under that list's own lock.
 */
package queue;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedList;

import androidx.fragment.app.PendingItem;
import events.Event;

/** Events waiting for a poster, and named lists of pending items. */
public final class PendingQueue {
    public final Object queues = new HashMap<String, LinkedList>();
    private final ArrayDeque<Event> events;

    public PendingQueue(int capacity) {
        events = new ArrayDeque<>(capacity);
    }

    public synchronized void enqueue(Event event) {
        events.add(event);
    }

    public synchronized Event poll() {
        // Returns null when the queue is empty instead of waiting.
        return events.poll();
    }

    public static void enqueue(LinkedList list, PendingItem item) {
        synchronized (list) {
            list.add(item);
        }
    }
}
