package events;

import java.lang.reflect.Method;

/** An event waiting to be handed to one subscriber method. */
public final class Event {
    public final Object subscriber;
    public final Method method;
    public final Object event;

    public Event(Object subscriber, Method method, Object event) {
        this.subscriber = subscriber;
        this.method = method;
        this.event = event;
    }
}
