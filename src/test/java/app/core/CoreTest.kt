/*
 * Checks the core value types and helpers one at a time under Robolectric, building each object
 * directly rather than through the Braze singleton. Only the last test points the configuration at
 * a local server, to see which event coordinator sends what and when.
 */
package app.core

import com.braze.configuration.BrazeConfigurationProvider
import com.braze.models.inappmessage.IInAppMessage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.StubServer

@RunWith(RobolectricTestRunner::class)
class CoreTest {
    @Test
    fun apiKeyIsEqualByItsStringAndServesAsMapKey() {
        // ApiKey works as a map key because keys with the same string are equal and hash alike.
        // The comparison is case-sensitive, and forJsonPut gives the plain string.
        val map = mapOf(ApiKey("key") to 1)
        assertEquals(1, map[ApiKey("key")])
        assertNotEquals(ApiKey("key"), ApiKey("KEY"))
        assertEquals("key", ApiKey("key").forJsonPut())
    }

    @Test
    fun attributeKeysAreValidatedAndValuesCut() {
        val blocklist = setOf("email")
        // Null keys and blocked keys fail; the block check is case-sensitive, so Email passes
        // while email is blocked.
        assertFalse(AttributeUtils.isValidKey(null, blocklist))
        assertFalse(AttributeUtils.isValidKey("email", blocklist))
        assertTrue(AttributeUtils.isValidKey("Email", blocklist))
        assertFalse(AttributeUtils.isNonNullKey(null))
        // Each value is cut to 255 characters, so 300 a's become 255, while short values and the
        // array order stay as they are.
        val cut = AttributeUtils.ensureFieldLengths(arrayOf("a".repeat(300), "b"))
        assertEquals(listOf("a".repeat(255), "b"), cut.toList())
    }

    @Test
    fun deviceCacheMergesWritesDiffsTheLatestDeviceAndClears() {
        val context = RuntimeEnvironment.getApplication()
        // The cache is kept per API key and user, as the empty file for user other shows below.
        val cache = DeviceCache(context, "key", "user")
        cache.writeToCache(Device(JSONObject("""{"model":"a","os":{"v":1}}""")), true)
        cache.writeToCache(Device(JSONObject("""{"carrier":"c"}""")), true)
        cache.writeToCache(Device(JSONObject("""{"carrier":"ignored"}""")), false)
        assertEquals("{}", cache.buildDeviceDiff()!!.forJsonPut().toString())

        // The cache now holds model a and os v1 beside a carrier, so a latest device that changes
        // only the carrier gives just carrier d.
        cache.latestDevice = Device(JSONObject("""{"model":"a","carrier":"d","os":{"v":1}}"""))
        assertEquals("""{"carrier":"d"}""", cache.buildDeviceDiff()!!.forJsonPut().toString())
        // Keys missing from the latest device are left out of the diff, and a changed nested
        // object is sent whole: os going from v 1 to v 2 gives os with v 2.
        cache.latestDevice = Device(JSONObject("""{"model":"a","os":{"v":2}}"""))
        assertEquals("""{"os":{"v":2}}""", cache.buildDeviceDiff()!!.forJsonPut().toString())
        // Another user's file is separate.
        assertTrue(DeviceCache(context, "key", "other").preferences.all.isEmpty())

        cache.clearCache()
        // After clearCache nothing is cached, so the diff is the whole latest device: its two
        // keys, model and os.
        assertEquals(2, cache.buildDeviceDiff()!!.forJsonPut().length())
    }

    @Test
    fun inAppMessageTriggerEventsAreEqualByValueAndReadable() {
        // A SAM lambda serves as the message; the events compare and hash by action, message and
        // user id.
        val message = IInAppMessage { JSONObject().put("message", "hello") }
        val action = TriggeredAction("action-1", "purchase", message)
        val event = InAppMessageTriggerEvent(action, message, "user-1")
        assertEquals(event, InAppMessageTriggerEvent(action, message, "user-1"))
        assertEquals(event.hashCode(), InAppMessageTriggerEvent(action, message, "user-1").hashCode())
        assertNotEquals(event, InAppMessageTriggerEvent(action, message, "user-2"))
        val text = event.toString()
        assertTrue(text, text.contains("\"message\": \"hello\"") && text.contains("Triggered Action Id: action-1") &&
            text.contains("User Id: user-1"))
    }

    @Test
    fun pushActionButtonClickCarriesCampaignAndActionIds() {
        // The third argument sets only isAbTestNone: ab_none gives true and uri gives false, while
        // the data holds just cid and a.
        val event = PushActionButtonClickedEvent.createPushActionButtonClicked("campaign", "action", "ab_none")
        val json = event.forJsonPut()
        assertEquals("push_action_button_clicked", json.getString("name"))
        assertEquals("""{"cid":"campaign","a":"action"}""", json.getJSONObject("data").toString())
        assertTrue((event as PushActionButtonClickedEvent).isAbTestNone)
        assertFalse((PushActionButtonClickedEvent.createPushActionButtonClicked("c", "a", "uri") as
            PushActionButtonClickedEvent).isAbTestNone)
    }

    @Test(expected = IllegalArgumentException::class)
    fun sessionCreatedEventRefusesASealedSession() {
        val session = Session()
        assertEquals(session, SessionCreatedEvent(session).session)
        // The first session has no end time and is accepted; a session with an end time makes the
        // constructor throw IllegalArgumentException, which the annotation expects.
        SessionCreatedEvent(Session(endTime = session.startTime + 5))
    }

    @Test
    fun systemPropertyIsEmptyWhenGetpropCannotRun() {
        // With getprop unable to run, the lookup yields an empty string instead of throwing.
        assertEquals("", SystemProperties.getProperty("ro.build.version.sdk"))
    }

    @Test
    fun reEligibilityFollowsTheActionsDelay() {
        val manager = TriggerReEligibilityManager()
        val once = TriggeredAction("once", "t", { JSONObject() })
        val later = TriggeredAction("later", "t", { JSONObject() }, reEligibilityDelay = 60)
        val always = TriggeredAction("always", "t", { JSONObject() }, reEligibilityDelay = 0)
        // Times are in seconds. With no delay, a shown action is never eligible again. With 60,
        // showing at now blocks it and showing at now - 61 frees it. With 0, it is eligible again
        // at once.
        val now = System.currentTimeMillis() / 1000
        listOf(once, later, always).forEach {
            assertTrue(manager.isReEligible(it))
            manager.markDisplayed(it, now)
        }
        assertFalse(manager.isReEligible(once))
        assertFalse(manager.isReEligible(later))
        assertTrue(manager.isReEligible(always))
        manager.markDisplayed(later, now - 61)
        assertTrue(manager.isReEligible(later))
    }

    @Test
    fun offlineCoordinatorBuffersAndShutdownSendsTheQueuedEvents() {
        StubServer().use { server ->
            val context = RuntimeEnvironment.getApplication()
            context.getSharedPreferences(BrazeConfigurationProvider.PREFERENCES_NAME, 0).edit()
                .putString(BrazeConfigurationProvider.BASE_URL, server.url).commit()
            val configuration = BrazeConfigurationProvider(context)
            val messenger = InternalEventMessenger()
            val dispatchManager = DispatchManager()
            // The coordinator built with true and started takes the request but sends nothing, and
            // it leaves no pending request in its dispatch manager.
            val offline = EventCoordinator(configuration, messenger, RequestExecutor(messenger), dispatchManager, true)
            offline.start()
            offline.addRequest(messenger, DataRequest(ApiEndpoint(server.url), null))
            assertNull(server.next(1))
            assertNull(dispatchManager.pendingRequest())
            // Removing the messenger's subscribers keeps the first coordinator from receiving the
            // events published next.
            messenger.removeSubscribers()

            // Not started: nothing takes requests but shutdown.
            val online = EventCoordinator(configuration, messenger, RequestExecutor(messenger), DispatchManager(), false)
            val event = ActionBase.createSessionEndEvent(5)
            messenger.publish(InternalEvent(InternalEvent.EventType.ADD_BRAZE_EVENT, event), InternalEvent::class.java)
            // Shutdown sends the queued event to /data unchanged, though this coordinator was
            // never started.
            online.shutdown(messenger)
            val sent = server.next()!!
            assertEquals("/data", sent.path)
            assertEquals(event!!.forJsonPut().toString(), JSONObject(sent.body).getJSONArray("events")[0].toString())
            messenger.publish(InternalEvent(InternalEvent.EventType.ADD_BRAZE_EVENT, event), InternalEvent::class.java)
            // After a shutdown, the coordinator sends nothing more, even for a newly published
            // event.
            online.shutdown(messenger)
            assertNull(server.next(1))
        }
    }
}
