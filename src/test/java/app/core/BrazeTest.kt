/*
 * Drives a freshly built Braze instance by publishing events on its internal messenger. It then
 * checks what can be observed: the requests that reach the local server, the shared-preference
 * caches, private fields of the event subscription manager read by reflection, and the in-app
 * messages delivered to the external messenger. Before each test, start() writes the server URL
 * and enabled automatic geofence requests into the configuration preferences, clears the singleton
 * and subscribes the shown queue; stop() closes the server afterwards. received() returns requests
 * in arrival order and throws if server.next() gives null.
 */
package app.core

import android.Manifest
import android.app.Application
import android.location.Location
import com.braze.Braze
import com.braze.configuration.BrazeConfigurationProvider
import com.braze.events.InAppMessageEvent
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StubServer

/**
 * Each test starts a new [Braze] against a new server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class BrazeTest {
    /**
     * JUnit builds a new test instance for each test method, so the server, the shown queue and
     * the Braze instance are never shared between tests.
     */
    private val server = StubServer()
    private val context: Application = RuntimeEnvironment.getApplication()
    private lateinit var braze: Braze
    /**
     * Collects every InAppMessageEvent the external messenger delivers. poll() without a timeout
     * expects the message to be there already when publish returns; poll with a timeout waits for
     * it.
     */
    private val shown = LinkedBlockingQueue<InAppMessageEvent>()
    /**
     * Produces a new JSONObject on each call; every action built by action() uses it, so delivered
     * messages serialize with message set to hello.
     */
    private val message = { JSONObject().put("message", "hello") }

    @Before
    fun start() {
        // commit() writes synchronously, and these writes come before getInstance, so the instance
        // built next is created after the server URL and the geofence flag are in place.
        context.getSharedPreferences(BrazeConfigurationProvider.PREFERENCES_NAME, 0).edit()
            .putString(BrazeConfigurationProvider.BASE_URL, server.url)
            .putBoolean(BrazeConfigurationProvider.AUTOMATIC_GEOFENCE_REQUESTS_ENABLED, true).commit()
        // Nulls the private static instance field so getInstance builds a new Braze instead of
        // returning the previous test's; the null receiver works because the field is static.
        Braze::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        braze = Braze.getInstance(context)
        // Subscribing here, before any test publishes, keeps the first delivered message from
        // being missed.
        braze.externalEventMessenger.subscribe({ shown.add(it) }, InAppMessageEvent::class.java)
    }

    /**
     * JUnit runs this after every test, a failing one included.
     */
    @After
    fun stop() = server.close()

    /**
     * The reified type picks the class token, so an event is published under its declared type.
     * For this reason the data request test publishes its Throwable directly, since
     * publish(IllegalStateException(...)) would use IllegalStateException's class.
     */
    private inline fun <reified T : Any> publish(event: T) = braze.internalEventMessenger.publish(event, T::class.java)

    /**
     * Only the argument that the event type needs is passed; the others stay null.
     */
    private fun internal(type: InternalEvent.EventType, event: BrazeEvent? = null, sessionId: SessionId? = null,
                         request: ApiRequest? = null) = publish(InternalEvent(type, event, sessionId, request))

    /** The next [count] requests, by path and body, in the order they arrived. */
    private fun received(count: Int) = List(count) { server.next()!! }.map { it.path to JSONObject(it.body) }

    /**
     * Lists event names in request order; a body without an events array gives an empty list,
     * since optJSONArray returns null there.
     */
    private fun eventNames(body: JSONObject) = body.optJSONArray("events")?.let { events ->
        List(events.length()) { events.getJSONObject(it).getString("name") }
    }.orEmpty()

    /**
     * The id is action- plus the trigger, so action("purchase") fires on purchase with id
     * action-purchase. A null delay lets a message show only once, as the re-eligibility test
     * shows; a delay of 0 lets it show again at once.
     */
    private fun action(trigger: String, delay: Long? = null) = TriggeredAction("action-$trigger", trigger, message, delay)

    /**
     * Reads a private field of the event subscription manager by reflection; the cast is
     * unchecked, so a wrong T fails only where the value is used as T.
     */
    private fun <T> part(name: String): T = braze.eventSubscriptionManager.let {
        @Suppress("UNCHECKED_CAST")
        it.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(it) as T
    }

    @Test
    fun internalEventsReachTheDispatchLoopWhichSendsThem() {
        // The argument becomes the event's duration, as the check for duration 2 on the second
        // event shows.
        val pending = ActionBase.createSessionEndEvent(1)
        val sessionId = SessionId()
        internal(InternalEvent.EventType.ADD_PENDING_BRAZE_EVENT, pending)
        internal(InternalEvent.EventType.ADD_BRAZE_EVENT, ActionBase.createSessionEndEvent(2))
        // After the flush, the request holds the directly added event first and the pending one
        // second, stamped with this session id.
        internal(InternalEvent.EventType.FLUSH_PENDING_BRAZE_EVENTS, sessionId = sessionId)
        braze.requestImmediateDataFlush()
        val (path, body) = received(1).single()
        assertEquals("/data", path)
        val events = body.getJSONArray("events")
        assertEquals(2, events.getJSONObject(0).getJSONObject("data").getInt("duration"))
        assertEquals(sessionId.toString(), events.getJSONObject(1).getString("session_id"))
    }

    @Test
    fun serverConfigUpdateHandshakesClearsPendingUserUpdatesAndDispatchesEvents() {
        val userCache = braze.eventSubscriptionManager.userCache
        // Seeds an empty pending-updates entry so that its removal by the config update can be
        // checked.
        userCache.preferences.edit().putString(UserCache.PENDING_UPDATES, "{}").commit()
        val event = ActionBase.createSessionEndEvent(3)!!
        publish(ServerConfigUpdateEvent(ServerConfig(RequestPayload.Builder().build(), listOf(event),
            user = User(JSONObject().put("push_token", "token")))))
        assertTrue(braze.eventSubscriptionManager.brazeManager.isTriggerRefreshPending())
        assertFalse(userCache.preferences.contains(UserCache.PENDING_UPDATES))
        braze.requestImmediateDataFlush()
        assertEquals(listOf("session_end"), eventNames(received(1).single().second))
    }

    @Test
    fun sdkDataUpdateMergesCachesStoresEventsAndMetadata() {
        val brazeManager = braze.eventSubscriptionManager.brazeManager
        // Setting the flag first makes its reset by the data update observable; the config update
        // test checks the opposite.
        brazeManager.markTriggerRefreshPending(true)
        publish(SdkDataUpdateEvent(ServerConfig(RequestPayload.Builder().build(),
            listOf(ActionBase.createSessionEndEvent(4)!!), Device(JSONObject().put("model", "m")),
            User(JSONObject().put("first_name", "Ann")), setOf("unity"))))
        assertFalse(brazeManager.isTriggerRefreshPending())
        // A new DeviceCache on the same context reads the preferences that the data update wrote.
        assertEquals("m", JSONObject(DeviceCache(context).preferences.getString("cached_device", null)!!).get("model"))
        val user = braze.eventSubscriptionManager.userCache.preferences.getString(UserCache.CACHED_USER, null)
        assertEquals("Ann", JSONObject(user!!).get("first_name"))
        // The event storage file must hold exactly one value, or single() throws.
        val stored = context.getSharedPreferences(EventStorageManager.EVENT_STORAGE_FILE, 0).all.values
        assertEquals("session_end", JSONObject(stored.single() as String).get("name"))
        assertEquals(setOf("unity"), context.getSharedPreferences(SdkMetadataCache.SDK_METADATA_FILE, 0)
            .getStringSet(SdkMetadataCache.SDK_METADATA, null))
    }

    @Test
    fun sessionCreatedLogsStartReadsLocationResetsCachesAndSendsRequests() {
        // Granting fine location and simulating a GPS fix gives the session a location for its
        // geofence request.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val platform = context.getSystemService(android.location.LocationManager::class.java)
        shadowOf(platform).simulateLocation(Location("gps").apply { latitude = 52.5; longitude = 13.4 })
        val deviceCache = DeviceCache(context)
        // Seeded so the check below can see the session clear the device cache.
        deviceCache.writeToCache(Device(JSONObject().put("model", "m")), true)
        val session = Session()
        publish(SessionCreatedEvent(session))
        assertTrue(deviceCache.preferences.all.isEmpty())

        // Each of the three requests is picked by its content, not its position, so their order
        // does not matter; single() throws if none or several match.
        val requests = received(3)
        val start = requests.single { eventNames(it.second) == listOf("session_start") }.second
        assertEquals(session.sessionId().toString(), start.getJSONArray("events").getJSONObject(0).getString("session_id"))
        assertTrue(start.getJSONObject("respond_with").getBoolean("triggers"))
        val geofence = requests.single { it.first == "/geofence/request" }.second
        assertEquals(52.5, geofence.getJSONObject("location_event").getJSONObject("data").getDouble("latitude"), 0.0)
        val cards = requests.single { it.second.optJSONObject("respond_with")?.has("content_cards") == true }.second
        assertEquals(0, cards.getJSONObject("respond_with").getJSONObject("content_cards").getLong("last_update"))
    }

    @Test
    fun sessionCreatedWithoutLocationOrAutomaticGeofencesSendsNoGeofenceRequest() {
        // No location is simulated here, so the first session sends no geofence request; the
        // second session runs with automatic geofence requests turned off.
        publish(SessionCreatedEvent(Session()))
        context.getSharedPreferences(BrazeConfigurationProvider.PREFERENCES_NAME, 0).edit()
            .putBoolean(BrazeConfigurationProvider.AUTOMATIC_GEOFENCE_REQUESTS_ENABLED, false).commit()
        publish(SessionCreatedEvent(Session()))
        // All four requests go to /data, two per session, and server.next(1) giving null shows
        // that nothing else arrived, no geofence request in particular.
        assertEquals(4, received(4).count { it.first == "/data" })
        assertNull(server.next(1))
    }

    @Test
    fun newSessionRequestsATriggerRefresh() {
        publish(NewSessionEvent())
        assertTrue(received(1).single().second.getJSONObject("respond_with").getBoolean("triggers"))
    }

    @Test
    fun sessionFlushLogsTheEndEventAndSendsAtOnce() {
        // The flushed session's end event carries a duration of 160 - 100 = 60.
        val session = Session(startTime = 100, endTime = 160)
        publish(FlushSessionEvent(session))
        val end = received(1).single().second.getJSONArray("events").getJSONObject(0)
        assertEquals(60, end.getJSONObject("data").getLong("duration"))
        assertEquals(session.sessionId().toString(), end.getString("session_id"))
    }

    @Test
    fun readyInAppMessageFiresOnTheServersAnswer() {
        publish(TriggerUpdateEvent(listOf(action("purchase"))))
        // The ready event for purchase matches the action registered just before. The message
        // arrives within ten seconds, and one request asks the server for triggers.
        publish(InAppMessageReadyEvent("purchase", null))
        assertEquals("hello", shown.poll(10, TimeUnit.SECONDS)!!.inAppMessage.forJsonPut().get("message"))
        assertTrue(received(1).single().second.getJSONObject("respond_with").getBoolean("triggers"))
    }

    @Test
    fun messageReadyWhileThePreviousOneFiresIsFiredToo() {
        publish(TriggerUpdateEvent(listOf(action("first"), action("second"))))
        // This second subscriber publishes the ready event for second from inside the delivery of
        // the first message, which checks that an event arriving during delivery is still fired.
        braze.externalEventMessenger.subscribe({ publish(InAppMessageReadyEvent("second", null)) }, InAppMessageEvent::class.java)
        publish(InAppMessageReadyEvent("first", null))
        assertNotNull(shown.poll(10, TimeUnit.SECONDS))
        assertNotNull(shown.poll(10, TimeUnit.SECONDS))
    }

    @Test
    fun triggerUpdateFiresThePendingSessionRequest() {
        // With the server closed, the new session's request gets no answer, so no message can fire
        // yet.
        server.close()
        publish(NewSessionEvent())
        assertNull(shown.poll())
        // A trigger on the session request type fires the pending request's message with an empty
        // user id; the second identical update finds nothing pending and fires nothing.
        publish(TriggerUpdateEvent(listOf(action(SessionRequestEvent.TYPE))))
        assertEquals("user id", "", shown.poll()!!.userId)
        publish(TriggerUpdateEvent(listOf(action(SessionRequestEvent.TYPE))))
        assertNull(shown.poll())
    }

    @Test
    fun triggerAddedOrEligibilityChangeRunsTheAction() {
        // A delay of 0 keeps the action re-eligible right after it shows, so more than one publish
        // can fire it.
        val purchase = action("purchase", delay = 0)
        publish(TriggerUpdateEvent(listOf(purchase)))
        publish(TriggerAddedEvent(TriggerFiredEvent("purchase", null)))
        publish(TriggerAddedEvent(TriggerFiredEvent("other", null)))
        publish(TriggerEligibilityChangeEvent(TriggerFiredEvent("purchase", null), purchase))
        publish(TriggerEligibilityChangeEvent(TriggerFiredEvent("other", null), purchase))
        assertEquals(2, shown.size)
    }

    @Test
    fun triggeredMessageIsPublishedOnlyWhileReEligible() {
        val once = action("once")
        // With no delay, the action is not re-eligible after it shows, so the second identical
        // trigger event is dropped and only the action's own message is delivered.
        publish(InAppMessageTriggerEvent(once, once.inAppMessage, "user"))
        publish(InAppMessageTriggerEvent(once, once.inAppMessage, "user"))
        assertSame(once.inAppMessage, shown.single().inAppMessage)
    }

    @Test
    fun cachedConfigAppliesToGeofencesAndTestUserLogging() {
        val geofenceManager = part<GeofenceManager>("geofenceManager")
        val fence = JSONObject().put("id", "fence")
        publish(GeofenceUpdateEvent(listOf(fence)))
        // Before the cached config enables geofences, a geofence update is not stored.
        assertTrue(geofenceManager.geofences.isEmpty())
        // One cached config turns on both geofences and test user device logging.
        publish(CachedEvent(JSONObject().put(GeofenceManager.GEOFENCES_ENABLED, true)
            .put(TestUserDeviceLoggingManager.TEST_USER_DEVICE_LOGGING_ENABLED, true)))
        assertTrue(part<TestUserDeviceLoggingManager>("testUserDeviceLoggingManager").isEnabled)
        publish(GeofenceUpdateEvent(listOf(fence)))
        assertEquals(listOf(fence), geofenceManager.geofences)
    }

    @Test
    fun dataRequestIsSentAndThrowableIsLoggedAndReleasesTheCaller() {
        // contentCards(7, 8) puts 8 into last_full_sync of the content card request.
        publish(DataRequestEvent(RequestPayload.Builder().contentCards(7, 8).build()))
        assertEquals(8, received(1).single().second.getJSONObject("respond_with")
            .getJSONObject("content_cards").getLong("last_full_sync"))

        braze.internalEventMessenger.publish(IllegalStateException("broken"), Throwable::class.java)
        val semaphore = Semaphore(0)
        // Triggering the subscriber releases the semaphore once, which lets a caller waiting on it
        // go on.
        braze.eventSubscriptionManager.getThrowableSubscriber(semaphore).trigger(IllegalStateException("again"))
        assertEquals(1, semaphore.availablePermits())
        braze.requestImmediateDataFlush()
        val errors = received(1).single().second.getJSONArray("events")
        assertTrue(errors.getJSONObject(0).getJSONObject("data").getString("error").contains("broken"))
        // Both throwables, the published one and the triggered one, become the two events of the
        // next flush, and the published one comes first.
        assertEquals(2, errors.length())
    }

    @Test
    fun geofenceRequestAndReportAreSentToTheirPaths() {
        val location = Location("gps").apply { latitude = 1.5; longitude = 2.5; altitude = 30.0 }
        val event = ActionBase.createSessionEndEvent(9)!!
        internal(InternalEvent.EventType.ADD_REQUEST, request = GeofenceRequest(server.url, BrazeLocation(location)))
        internal(InternalEvent.EventType.ADD_REQUEST, request = GeofenceReport(server.url, event))
        // toMap keys by path, so the test relies on the two requests going to different paths.
        val requests = received(2).toMap()
        val located = requests.getValue("/geofence/request").getJSONObject("location_event").getJSONObject("data")
        assertEquals(30.0, located.getDouble("altitude"), 0.0)
        // The report sends the event's own JSON unchanged under geofence_event.
        assertEquals(event.forJsonPut().toString(), requests.getValue("/geofence/report").get("geofence_event").toString())
    }
}
