/*
 * Routes internal SDK events to a dispatch manager and runs one background coroutine that sends
 * the requests it hands back. The init block subscribes to InternalEvent messages and forwards
 * pending events, published events, session flushes and requests to the DispatchManager. Calling
 * start launches the dispatch loop once, under a lock. Each request is either executed or parked
 * in a buffer, depending on offline mode and its exemption flag. Calling shutdown cancels the
 * loop, flushes what the manager still holds, queues any pending request and then unsubscribes.
 */
package app.core

import com.braze.configuration.BrazeConfigurationProvider
import com.braze.coroutine.BrazeCoroutineScope
import com.braze.support.BrazeLogger
import com.braze.support.BrazeLogger.brazelog
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Responsible for channeling and distributing Braze data in the SDK.
 *
 * @param offlineMode Whether the SDK is in offline mode.
 */
internal class EventCoordinator(
    private val configurationProvider: BrazeConfigurationProvider,
    internalEventMessenger: InternalEventMessenger,
    private val requestExecutor: RequestExecutor,
    private val dispatchManager: DispatchManager,
    private val offlineMode: Boolean
) : EventConsumer {
    /**
     * Null until start runs and again after shutdown; it is only written while holding the lock.
     */
    @Volatile
    private var dispatchJob: Job? = null
    /**
     * Serializes start against the cancel step of shutdown, so concurrent start calls cannot
     * launch two loops.
     */
    private val lock = ReentrantLock()

    /**
     * Set once by start; nothing in this class clears it, so a later start call only logs.
     */
    @Volatile
    private var started = false

    init {
        // An event whose type needs a payload that is missing (event, session id or request) is
        // dropped without any effect.
        internalEventMessenger.subscribe({
            when (it.type()) {
                InternalEvent.EventType.ADD_PENDING_BRAZE_EVENT -> {
                    val event = it.brazeEvent() ?: return@subscribe
                    addPendingEvent(event)
                }
                InternalEvent.EventType.ADD_BRAZE_EVENT -> {
                    val event = it.brazeEvent() ?: return@subscribe
                    publishEvent(event)
                }
                InternalEvent.EventType.FLUSH_PENDING_BRAZE_EVENTS -> {
                    val sessionId = it.sessionId() ?: return@subscribe
                    flushPendingEvents(sessionId)
                }
                InternalEvent.EventType.ADD_REQUEST -> {
                    val apiRequest = it.apiRequest() ?: return@subscribe
                    addRequest(internalEventMessenger, apiRequest)
                }
                else -> {
                    // Do nothing.
                }
            }
        }, InternalEvent::class.java)
    }

    override fun publishEvent(event: BrazeEvent) {
        dispatchManager.publishEvent(event)
    }

    fun addPendingEvent(event: BrazeEvent) {
        dispatchManager.addPendingEvent(event)
    }

    /**
     * Request handling.
     */
    private val requestBuffer = RequestBuffer(internalEventMessenger, offlineMode)

    fun start() = lock.withLock {
        if (started.not()) {
            dispatchJob = launchDispatchJob()
            started = true
        } else {
            brazelog { "The dispatch job has already been started." }
        }
    }

    private fun launchDispatchJob() = BrazeCoroutineScope.launch {
        // Any exception from taking or replaying a request is logged and the loop keeps going, so
        // only cancellation ends it.
        while (isActive) {
            try {
                val request = dispatchManager.nextRequest()

                replayRequest(request)
            } catch (e: Exception) {
                brazelog(BrazeLogger.Priority.V, e) {
                    "Automatic thread interrupted! This is usually the result of calling changeUser(). [$e]"
                }
            }
        }
    }

    private fun createEndpoint() = ApiEndpoint(configurationProvider.baseUrlForRequests)

    private fun enqueueRequest(apiRequest: ApiRequest) {
        // A request goes to the executor only when it is neither offline-exempt nor sent in
        // offline mode; for example, an exempt request is buffered even when online.
        if (apiRequest.isOfflineExempt.not() && offlineMode.not()) {
            requestExecutor.execute(apiRequest)
        } else {
            requestBuffer.add(apiRequest)
        }
    }

    /**
     * Uses the front-of-queue variants, unlike enqueueRequest.
     */
    private fun replayRequest(apiRequest: ApiRequest) {
        if (apiRequest.isOfflineExempt.not() && offlineMode.not()) {
            requestExecutor.executeFirst(apiRequest)
        } else {
            requestBuffer.addFirst(apiRequest)
        }
    }

    fun addRequest(
        internalEventPublisher: InternalEventMessenger,
        apiRequest: ApiRequest
    ) {
        dispatchManager.addRequest(internalEventPublisher, apiRequest)
    }

    fun flushPendingEvents(sessionId: SessionId) {
        dispatchManager.flushPendingEvents(sessionId)
    }

    /**
     * Coordinator shutdown logic. Cancels the dispatch job under the lock, then flushes and
     * enqueues all current requests and removes the messenger's subscribers.
     */
    fun shutdown(eventMessenger: InternalEventMessenger) {
        lock.withLock {
            dispatchJob?.cancel()
            dispatchJob = null
        }

        // Flushes only when the manager holds data, against an endpoint built fresh from the
        // configured base URL.
        if (dispatchManager.isEmpty.not()) {
            dispatchManager.flush(eventMessenger, createEndpoint())
        }

        // A leftover pending request takes the normal tail path through enqueueRequest rather than
        // the front-of-queue replay path.
        dispatchManager.pendingRequest()?.let(::enqueueRequest)

        eventMessenger.removeSubscribers()
    }
}
