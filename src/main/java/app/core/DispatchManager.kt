package app.core

import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.channels.Channel

/**
 * Queues events until a request carries them, and requests until the dispatch loop takes them.
 */
class DispatchManager {
    private val events = ConcurrentLinkedQueue<BrazeEvent>()
    private val pendingEvents = ConcurrentLinkedQueue<BrazeEvent>()
    private val requests = Channel<ApiRequest>(Channel.UNLIMITED)

    val isEmpty: Boolean
        get() = events.isEmpty()

    fun publishEvent(event: BrazeEvent) {
        events.add(event)
    }

    /**
     * Held until [flushPendingEvents] gives it a session id.
     */
    fun addPendingEvent(event: BrazeEvent) {
        pendingEvents.add(event)
    }

    fun flushPendingEvents(sessionId: SessionId) {
        drain(pendingEvents) {
            it.attachSessionId(sessionId)
            events.add(it)
        }
    }

    /**
     * A data request takes every queued event; what it carries is published as SDK data.
     */
    fun addRequest(messenger: InternalEventMessenger, request: ApiRequest) {
        if (request is DataRequest) {
            drain(events) { request.events.add(it) }
            messenger.publish(
                SdkDataUpdateEvent(ServerConfig(request.payload, request.events)),
                SdkDataUpdateEvent::class.java
            )
        }
        requests.trySend(request)
    }

    suspend fun nextRequest(): ApiRequest = requests.receive()

    fun pendingRequest(): ApiRequest? = requests.tryReceive().getOrNull()

    fun flush(messenger: InternalEventMessenger, endpoint: ApiEndpoint) {
        addRequest(messenger, DataRequest(endpoint, null))
    }

    private fun drain(queue: Queue<BrazeEvent>, action: (BrazeEvent) -> Unit) {
        while (true) {
            action(queue.poll() ?: return)
        }
    }
}
