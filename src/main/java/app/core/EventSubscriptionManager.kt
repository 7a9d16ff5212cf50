/*
 * Routes internal SDK events to the managers and caches passed to the constructor.
 * subscribeToEvents registers one subscriber per event class, and each subscriber forwards its
 * event, with this instance, to a private handler in the companion object. Two flag pairs
 * coordinate work across handlers: sessionRequested with requestSession, and inAppMessageReady
 * plus pendingMessage with flushPendingMessage. startSession and handleInAppMessageReady set them
 * and submit a request, while the server-config and trigger-update handlers consume them. The
 * trigger-refresh pending mark on brazeManager is set on session creation, on new sessions and by
 * trigger-requesting server configs. It is cleared by startSession or by SDK data whose payload
 * requests triggers.
 */
package app.core

import android.content.Context

import androidx.annotation.VisibleForTesting

import com.appboy.BrazeInternal
import com.appboy.events.IEventSubscriber
import com.braze.Braze
import com.braze.configuration.BrazeConfigurationProvider
import com.braze.events.InAppMessageEvent
import com.braze.models.inappmessage.IInAppMessage
import com.braze.support.BrazeLogger
import com.braze.support.BrazeLogger.brazelog
import com.braze.support.DateTimeUtils

import java.util.ArrayList
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

class EventSubscriptionManager(
    private val applicationContext: Context,
    private val locationManager: LocationManager,
    private val dispatchManager: EventConsumer,
    @JvmField @VisibleForTesting val brazeManager: BrazeManager,
    @VisibleForTesting val userCache: UserCache,
    private val deviceCache: DeviceCache,
    private val triggerManager: TriggerManager,
    private val triggerReEligibilityManager: TriggerReEligibilityManager,
    private val eventStorageManager: EventStorageManager,
    private val geofenceManager: GeofenceManager,
    private val testUserDeviceLoggingManager: TestUserDeviceLoggingManager,
    private val externalEventPublisher: InternalEventMessenger,
    @VisibleForTesting val configurationProvider: BrazeConfigurationProvider,
    private val contentCardsStorageProvider: ContentCardsStorageProvider,
    private val sdkMetadataCache: SdkMetadataCache
) {
    /**
     * Set by startSession when it submits a refresh request. requestSession clears it with
     * compareAndSet, so each set yields at most one SessionRequestEvent for the trigger manager.
     */
    @JvmField
    val sessionRequested = AtomicBoolean(false)
    /**
     * Guards pendingMessage. handleInAppMessageReady raises it after storing the message, and
     * flushPendingMessage lowers it before taking the message.
     */
    val inAppMessageReady = AtomicBoolean(false)
    /**
     * Holds only the latest ready event, so a second ready event arriving before a flush replaces
     * the first and only the newer one is fired.
     */
    val pendingMessage = AtomicReference<InAppMessageReadyEvent?>(null)

    @VisibleForTesting
    fun getServerConfigSubscriber(): IEventSubscriber<ServerConfigUpdateEvent> {
        return IEventSubscriber { message: ServerConfigUpdateEvent ->
            handleServerConfigUpdate(this, message)
        }
    }

    /**
     * Each getter access, like each call of the get...Subscriber functions, creates a new
     * IEventSubscriber, so two accesses return distinct objects that forward to the same handler.
     */
    @VisibleForTesting
    val sdkDataSubscriber: IEventSubscriber<SdkDataUpdateEvent>
        get() = IEventSubscriber { message: SdkDataUpdateEvent ->
            handleSdkDataUpdate(this, message)
        }

    @VisibleForTesting
    val geofenceSubscriber: IEventSubscriber<GeofenceUpdateEvent>
        get() = IEventSubscriber { message: GeofenceUpdateEvent ->
            handleGeofenceUpdate(this, message)
        }

    @VisibleForTesting
    val triggeredActionSubscriber: IEventSubscriber<InAppMessageTriggerEvent>
        get() = IEventSubscriber { event: InAppMessageTriggerEvent ->
            handleInAppMessagePublish(this, event)
        }

    val newSessionSubscriber: IEventSubscriber<NewSessionEvent>
        get() = IEventSubscriber { message: NewSessionEvent ->
            handleNewSession(this, message)
        }

    val cachedEventSubscriber: IEventSubscriber<CachedEvent>
        get() = IEventSubscriber { event: CachedEvent ->
            handleCachedEvent(this, event)
        }

    @VisibleForTesting
    fun getSessionCreatedSubscriber(): IEventSubscriber<SessionCreatedEvent> {
        return IEventSubscriber { event: SessionCreatedEvent ->
            handleSessionCreated(this, event)
        }
    }

    val flushSubscriber: IEventSubscriber<FlushSessionEvent>
        get() = IEventSubscriber { message: FlushSessionEvent ->
            handleFlushRequest(this, message)
        }

    fun getDataRequestSubscriber(): IEventSubscriber<DataRequestEvent> {
        return IEventSubscriber { message: DataRequestEvent ->
            handleDataRequest(this, message)
        }
    }

    @VisibleForTesting
    fun getInAppMessageReadySubscriber(): IEventSubscriber<InAppMessageReadyEvent> {
        return IEventSubscriber { message: InAppMessageReadyEvent ->
            handleInAppMessageReady(this, message)
        }
    }

    val triggerSubscriber: IEventSubscriber<TriggerAddedEvent>
        get() = IEventSubscriber { event: TriggerAddedEvent ->
            handleTriggerAdded(this, event)
        }

    val reEligibilitySubscriber: IEventSubscriber<TriggerEligibilityChangeEvent>
        get() = IEventSubscriber { event: TriggerEligibilityChangeEvent ->
            handleTriggerEligibilityChange(this, event)
        }

    @VisibleForTesting
    fun getTriggerUpdateSubscriber(): IEventSubscriber<TriggerUpdateEvent> {
        return IEventSubscriber { message: TriggerUpdateEvent ->
            handleTriggerUpdate(this, message)
        }
    }

    @VisibleForTesting
    fun flushPendingMessage() {
        // compareAndSet lets a single caller win while the flag is true. When the flag is false
        // nothing is fired, even if pendingMessage holds a value.
        val canFlush = inAppMessageReady.compareAndSet(true, false)
        if (canFlush) {
            // Taken and cleared in one step, so the same message is never fired twice and one that
            // becomes ready while this one fires is kept for the next flush.
            pendingMessage.getAndSet(null)?.let {
                // The ready event's type and data are rewrapped as a TriggerFiredEvent before
                // going to the trigger manager.
                triggerManager.handleTriggerEvent(TriggerFiredEvent(it.eventType(), it.eventData()))
            }
        }
    }

    @VisibleForTesting
    fun requestSession() {
        // Only one caller can consume a raised flag, so concurrent calls from the server-config
        // and trigger-update handlers fire the session request once.
        val canRequest = sessionRequested.compareAndSet(true, false)
        if (canRequest) {
            triggerManager.handleTriggerEvent(SessionRequestEvent())
        }
    }

    /**
     * Submits a fresh request when the Braze manager reports that a trigger refresh is pending.
     */
    @VisibleForTesting
    fun startSession() {
        if (brazeManager.isTriggerRefreshPending()) {
            // The flag is raised before the request goes out, so the server-config or
            // trigger-update handler that runs afterwards can find it and fire the session
            // request.
            sessionRequested.set(true)
            brazelog { "Requesting trigger refresh." }
            brazeManager.submitRequest(RequestPayload.Builder().build())
            // Clearing the mark after submitting means repeated startSession calls submit only
            // once until some handler marks the refresh pending again.
            brazeManager.markTriggerRefreshPending(false)
        }
    }

    /**
     * Every registration here calls subscribe once per event class. The Throwable subscriber gets
     * no semaphore, so its handler has nothing to release.
     */
    fun subscribeToEvents(eventMessenger: InternalEventMessenger) {
        eventMessenger.subscribe(getServerConfigSubscriber(), ServerConfigUpdateEvent::class.java)
        eventMessenger.subscribe(sdkDataSubscriber, SdkDataUpdateEvent::class.java)
        eventMessenger.subscribe(getSessionCreatedSubscriber(), SessionCreatedEvent::class.java)
        eventMessenger.subscribe(flushSubscriber, FlushSessionEvent::class.java)
        eventMessenger.subscribe(getInAppMessageReadySubscriber(), InAppMessageReadyEvent::class.java)
        eventMessenger.subscribe(cachedEventSubscriber, CachedEvent::class.java)
        eventMessenger.subscribe(getThrowableSubscriber(null), Throwable::class.java)
        eventMessenger.subscribe(getDataRequestSubscriber(), DataRequestEvent::class.java)
        eventMessenger.subscribe(getTriggerUpdateSubscriber(), TriggerUpdateEvent::class.java)
        eventMessenger.subscribe(newSessionSubscriber, NewSessionEvent::class.java)
        eventMessenger.subscribe(geofenceSubscriber, GeofenceUpdateEvent::class.java)
        eventMessenger.subscribe(triggerSubscriber, TriggerAddedEvent::class.java)
        eventMessenger.subscribe(triggeredActionSubscriber, InAppMessageTriggerEvent::class.java)
        eventMessenger.subscribe(reEligibilitySubscriber, TriggerEligibilityChangeEvent::class.java)
    }

    /**
     * A caller that passes a semaphore gets one release per handled throwable, whether or not
     * logging throws, because the release sits in a finally block.
     */
    fun getThrowableSubscriber(semaphore: Semaphore?): IEventSubscriber<Throwable> {
        return IEventSubscriber { event: Throwable ->
            handleThrowable(this, semaphore, event)
        }
    }

    fun processSessionEvent(sessionEvent: FlushSessionEvent) {
        val session = sessionEvent.session()
        // The code treats a null end event as nothing to log. Otherwise the event is tagged with
        // the flushed session's id before brazeManager logs it.
        val action = ActionBase.createSessionEndEvent(session.duration())
        if (action != null) {
            action.attachSessionId(session.sessionId())
            brazeManager.logEvent(action)
        }
    }

    /**
     * The handlers are private and take the manager explicitly. They are reached through the
     * subscribers defined above.
     */
    protected companion object {
        private fun handleServerConfigUpdate(
            manager: EventSubscriptionManager,
            message: ServerConfigUpdateEvent
        ) {
            val serverConfig: ServerConfig = message.serverConfig()

            val pendingRequest: RequestPayload? = serverConfig.payload()
            // A response payload that requests triggers fires any raised session request and any
            // ready in-app message, then marks the trigger refresh pending again.
            if (pendingRequest != null && pendingRequest.requestsTriggers()) {
                manager.requestSession()
                manager.flushPendingMessage()
                manager.brazeManager.markTriggerRefreshPending(true)
            }

            // Update the cached device and user if needed
            serverConfig.device()?.let { manager.deviceCache.writeToCache(it, false) }
            // Both caches are written with false here and with true in handleSdkDataUpdate, which
            // is the only difference between the two writes.
            serverConfig.user()?.let {
                manager.userCache.writeToCache(it, false)
                // A user object whose JSON contains a push_token key also drops the user cache's
                // pending updates.
                if (it.toJsonObject().has("push_token")) {
                    manager.userCache.clearPendingUpdates()
                }
            }

            // Each event in the batch is republished through dispatchManager, whereas
            // handleSdkDataUpdate hands its batch to eventStorageManager instead.
            serverConfig.eventBatch()?.let {
                for (event in it.events()) {
                    manager.dispatchManager.publishEvent(event)
                }
            }
        }

        private fun handleSdkDataUpdate(
            manager: EventSubscriptionManager,
            message: SdkDataUpdateEvent
        ) {
            val sdkData: ServerConfig = message.serverConfig()

            // Update the cached device and user if needed
            sdkData.device()?.let { manager.deviceCache.writeToCache(it, true) }
            sdkData.user()?.let { manager.userCache.writeToCache(it, true) }
            sdkData.eventBatch()?.let {
                // A new ArrayList copy of the batch's events is passed to storage.
                manager.eventStorageManager.storeEvents(ArrayList(it.events()))
            }

            val pendingRequest: RequestPayload? = sdkData.payload()
            // Unlike handleServerConfigUpdate, a trigger-requesting payload here clears the
            // pending mark, so a later startSession submits nothing until the mark is set again.
            if (pendingRequest != null && pendingRequest.requestsTriggers()) {
                manager.brazeManager.markTriggerRefreshPending(false)
            }

            // Update cache with new SDK metadata
            val sdkMetadata = sdkData.sdkMetadata()
            if (sdkMetadata != null) {
                manager.sdkMetadataCache.updateMetadata(sdkMetadata)
            }
        }

        private fun handleNewSession(
            manager: EventSubscriptionManager,
            newSessionEvent: NewSessionEvent
        ) {
            // Marking the refresh pending first makes the following startSession submit a request
            // and raise sessionRequested.
            manager.brazeManager.markTriggerRefreshPending(true)

            // Request a session start
            manager.startSession()
        }

        private fun handleFlushRequest(
            manager: EventSubscriptionManager,
            message: FlushSessionEvent
        ) {
            // The session-end event is logged before the immediate data flush is requested.
            manager.processSessionEvent(message)
            Braze.getInstance(manager.applicationContext).requestImmediateDataFlush()
        }

        private fun handleCachedEvent(
            manager: EventSubscriptionManager,
            event: CachedEvent
        ) {
            val config = event.config()
            // The same cached config goes to the geofence manager and then to the test-user device
            // logging manager.
            manager.geofenceManager.applyConfig(config)
            manager.testUserDeviceLoggingManager.applyConfig(config)
        }

        private fun handleGeofenceUpdate(
            manager: EventSubscriptionManager,
            message: GeofenceUpdateEvent
        ) {
            val geofences = message.geofences()
            manager.geofenceManager.registerGeofences(geofences)
        }

        private fun handleInAppMessageReady(
            manager: EventSubscriptionManager,
            message: InAppMessageReadyEvent
        ) {
            // The message and then the flag are set before the request is submitted, so the
            // response handler can flush this message.
            manager.pendingMessage.set(message)
            manager.inAppMessageReady.set(true)
            manager.brazelog(BrazeLogger.Priority.I) { "In-app message is ready, requesting fresh data." }

            // An empty built payload is submitted. The message stays pending until
            // handleServerConfigUpdate or handleTriggerUpdate calls flushPendingMessage.
            manager.brazeManager.submitRequest(RequestPayload.Builder().build())
        }

        private fun handleTriggerUpdate(
            manager: EventSubscriptionManager,
            message: TriggerUpdateEvent
        ) {
            val triggers = message.triggeredActions()
            // Triggers are registered first, so the trigger manager already holds them when the
            // session request and the pending message reach it.
            manager.triggerManager.registerTriggeredActions(triggers)
            manager.requestSession()
            manager.flushPendingMessage()
        }

        private fun handleTriggerAdded(
            manager: EventSubscriptionManager,
            event: TriggerAddedEvent
        ) {
            val triggerEvent = event.triggerEvent()
            manager.triggerManager.handleTriggerEvent(triggerEvent)
        }

        private fun handleInAppMessagePublish(
            manager: EventSubscriptionManager,
            event: InAppMessageTriggerEvent
        ) {
            val action: TriggeredAction = event.triggeredAction
            val message: IInAppMessage = event.inAppMessage
            val userId: String = event.userId

            // Only publish the message if its triggered action is re-eligible
            synchronized(manager.triggerReEligibilityManager) {
                if (manager.triggerReEligibilityManager.isReEligible(action)) {
                    manager.externalEventPublisher.publish(
                        InAppMessageEvent(message, userId),
                        InAppMessageEvent::class.java
                    )
                    // The display is recorded both on the action's re-eligibility state and as the
                    // trigger manager's last display time.
                    manager.triggerReEligibilityManager.markDisplayed(action, DateTimeUtils.nowInSeconds())
                    manager.triggerManager.setLastDisplayTime(DateTimeUtils.nowInSeconds())
                } else {
                    manager.brazelog {
                        "Could not publish in-app message with trigger action id: " + action.id
                    }
                }
            }
        }

        private fun handleTriggerEligibilityChange(
            manager: EventSubscriptionManager,
            event: TriggerEligibilityChangeEvent
        ) {
            val triggerEvent = event.triggerEvent()
            val triggeredAction = event.triggeredAction()
            // Hands the original trigger event and its action back to the trigger manager to
            // retry.
            manager.triggerManager.retryTriggeredAction(triggerEvent, triggeredAction)
        }

        private fun handleDataRequest(
            manager: EventSubscriptionManager,
            message: DataRequestEvent
        ) {
            // Exceptions from processing are logged and swallowed, so the subscriber returns
            // normally even when the request fails.
            try {
                manager.brazeManager.processDataRequest(message)
            } catch (e: Exception) {
                manager.brazelog(BrazeLogger.Priority.E, e) { "Failed to process data request." }
            }
        }

        private fun handleThrowable(
            manager: EventSubscriptionManager,
            semaphore: Semaphore?,
            event: Throwable
        ) {
            try {
                // Logging failures are caught and logged in turn, and the finally block still
                // releases the semaphore.
                manager.brazeManager.logThrowable(event)
            } catch (e: Exception) {
                manager.brazelog(BrazeLogger.Priority.E, e) { "Failed to log throwable." }
            } finally {
                semaphore?.release()
            }
        }

        private fun handleSessionCreated(
            manager: EventSubscriptionManager,
            event: SessionCreatedEvent
        ) {
            manager.brazelog { "Session created event received." }

            // attachSessionId is skipped when createSessionStartEvent returns null, and logEvent
            // receives the value as it is.
            val sessionStartEvent = ActionBase.createSessionStartEvent(event.session.sessionId())
            sessionStartEvent?.attachSessionId(event.session.sessionId())
            manager.brazeManager.logEvent(sessionStartEvent)

            // After location setup, the refresh is marked pending and the user's pending updates
            // and the device cache are cleared. startSession then submits the refresh request and
            // raises sessionRequested.
            manager.locationManager.initialize()

            manager.brazeManager.markTriggerRefreshPending(true)

            manager.userCache.clearPendingUpdates()
            manager.deviceCache.clearCache()
            manager.startSession()

            // Make the geofence request
            if (manager.configurationProvider.isAutomaticGeofenceRequestsEnabled) {
                BrazeInternal.requestGeofenceRefresh(
                    manager.applicationContext,
                    false
                )
            } else {
                manager.brazelog { "Automatic geofence requests are disabled, not requesting geofences." }
            }

            // Content cards are refreshed from the stored last update time and last full sync
            // time.
            manager.brazeManager.refreshContentCards(
                manager.contentCardsStorageProvider.lastUpdateTime(),
                manager.contentCardsStorageProvider.lastFullSyncTime()
            )
        }
    }
}
