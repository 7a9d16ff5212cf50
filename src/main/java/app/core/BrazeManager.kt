/*
 * Turns calls from the rest of the library into InternalEvent messages on the internal messenger:
 * events become ADD_BRAZE_EVENT, and payloads become ADD_REQUEST with a DataRequest aimed at the
 * current base URL. Nothing is sent here; the work is done by whatever subscribes to InternalEvent
 * on that messenger, on the calling thread.
 */
package app.core

import com.braze.configuration.BrazeConfigurationProvider
import com.braze.support.BrazeLogger.Priority.W
import com.braze.support.BrazeLogger.brazelog
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Hands events and requests to the dispatch layer over the internal messenger.
 */
class BrazeManager(
    private val internalEventMessenger: InternalEventMessenger,
    private val configurationProvider: BrazeConfigurationProvider
) {
    /**
     * An atomic flag that callers set and read across threads; this class only stores it.
     */
    private val triggerRefreshPending = AtomicBoolean(false)

    fun isTriggerRefreshPending() = triggerRefreshPending.get()

    fun markTriggerRefreshPending(pending: Boolean) {
        triggerRefreshPending.set(pending)
    }

    /**
     * A null event is logged and dropped.
     */
    fun logEvent(event: BrazeEvent?) {
        if (event == null) {
            brazelog(W) { "Event was null, not logging it." }
            return
        }
        publish(InternalEvent(InternalEvent.EventType.ADD_BRAZE_EVENT, brazeEvent = event))
    }

    fun submitRequest(payload: RequestPayload) {
        // The base URL is read on every call, so a changed setting applies to the next request.
        val request = DataRequest(ApiEndpoint(configurationProvider.baseUrlForRequests), payload)
        publish(InternalEvent(InternalEvent.EventType.ADD_REQUEST, apiRequest = request))
    }

    fun processDataRequest(event: DataRequestEvent) {
        submitRequest(event.payload())
    }

    fun logThrowable(throwable: Throwable) {
        logEvent(ActionBase.createInternalErrorEvent(throwable))
    }

    fun refreshContentCards(lastUpdateTime: Long, lastFullSyncTime: Long) {
        submitRequest(RequestPayload.Builder().contentCards(lastUpdateTime, lastFullSyncTime).build())
    }

    private fun publish(event: InternalEvent) {
        internalEventMessenger.publish(event, InternalEvent::class.java)
    }
}
