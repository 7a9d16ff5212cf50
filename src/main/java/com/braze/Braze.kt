/*
 * Builds the library's object graph once and wires it together. The constructor creates the
 * configuration provider, two messengers and the location manager. It then starts an
 * EventCoordinator that is given the request executor and dispatch manager. Last, it builds the
 * EventSubscriptionManager from every manager and cache and subscribes it to the internal
 * messenger. Apps and internal code publish on internalEventMessenger; externalEventMessenger is
 * handed to the subscription manager. getInstance uses double-checked locking on a volatile field,
 * so all callers share one instance.
 */
package com.braze

import android.content.Context
import androidx.annotation.VisibleForTesting
import app.core.ApiEndpoint
import app.core.BrazeManager
import app.core.ContentCardsStorageProvider
import app.core.DeviceCache
import app.core.DispatchManager
import app.core.EventCoordinator
import app.core.EventStorageManager
import app.core.EventSubscriptionManager
import app.core.GeofenceManager
import app.core.InternalEventMessenger
import app.core.LocationManager
import app.core.RequestExecutor
import app.core.SdkMetadataCache
import app.core.TestUserDeviceLoggingManager
import app.core.TriggerManager
import app.core.TriggerReEligibilityManager
import app.core.UserCache
import com.braze.configuration.BrazeConfigurationProvider

/**
 * The library's start: creates every part, joins them and sets the dispatch loop going.
 * Apps publish on [internalEventMessenger] and subscribe to [externalEventMessenger].
 */
class Braze private constructor(context: Context) {
    val configurationProvider = BrazeConfigurationProvider(context)
    val internalEventMessenger = InternalEventMessenger()
    val externalEventMessenger = InternalEventMessenger()
    val locationManager = LocationManager(context)
    /**
     * Kept as a field, unlike most parts, because requestImmediateDataFlush reaches it directly.
     */
    private val dispatchManager = DispatchManager()

    @VisibleForTesting
    internal val eventSubscriptionManager: EventSubscriptionManager

    init {
        val eventCoordinator = EventCoordinator(
            configurationProvider,
            internalEventMessenger,
            RequestExecutor(internalEventMessenger),
            dispatchManager,
            offlineMode = false
        )
        eventCoordinator.start()
        eventSubscriptionManager = EventSubscriptionManager(
            context,
            locationManager,
            eventCoordinator,
            BrazeManager(internalEventMessenger, configurationProvider),
            UserCache(context),
            DeviceCache(context),
            TriggerManager(internalEventMessenger, ""),
            TriggerReEligibilityManager(),
            EventStorageManager(context),
            GeofenceManager(),
            TestUserDeviceLoggingManager(),
            externalEventMessenger,
            configurationProvider,
            ContentCardsStorageProvider(context),
            SdkMetadataCache(context)
        )
        // Subscribing last means every part the subscription manager uses is built before an event
        // can arrive through it.
        eventSubscriptionManager.subscribeToEvents(internalEventMessenger)
    }

    /**
     * Sends every queued event now, in one data request.
     */
    fun requestImmediateDataFlush() {
        dispatchManager.flush(internalEventMessenger, ApiEndpoint(configurationProvider.baseUrlForRequests))
    }

    companion object {
        @Volatile
        private var instance: Braze? = null

        @JvmStatic
        fun getInstance(context: Context): Braze = instance ?: synchronized(this) {
            // The application context is stored rather than the caller's, so an Activity passed in
            // is not kept alive by the singleton.
            instance ?: Braze(context.applicationContext).also { instance = it }
        }
    }
}
