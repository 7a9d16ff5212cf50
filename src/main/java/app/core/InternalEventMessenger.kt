/*
 * A synchronous publish/subscribe bus keyed by the class passed in: publish calls each subscriber
 * of that class on the caller's thread, in subscription order, and an event with no subscribers is
 * dropped. Concurrent maps and copy-on-write lists let subscribing happen while publishing.
 */
package app.core

import com.appboy.events.IEventSubscriber
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Delivers each event at once, on the publishing thread, to the subscribers of its class.
 */
class InternalEventMessenger {
    private val subscribers = ConcurrentHashMap<Class<*>, CopyOnWriteArrayList<IEventSubscriber<*>>>()

    fun <T> subscribe(subscriber: IEventSubscriber<T>, eventClass: Class<T>) {
        subscribers.getOrPut(eventClass) { CopyOnWriteArrayList() }.add(subscriber)
    }

    fun <T> publish(event: T, eventClass: Class<T>) {
        subscribers[eventClass]?.forEach {
            @Suppress("UNCHECKED_CAST")
            (it as IEventSubscriber<T>).trigger(event)
        }
    }

    fun removeSubscribers() {
        subscribers.clear()
    }
}
