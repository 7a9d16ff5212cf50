/*
 * Runs the whole path an app takes under Robolectric and prints what happens. The configuration
 * preferences point the SDK at a local server with automatic geofence requests, and a GPS fix is
 * simulated. A trigger on the session request type is registered, a session starts and is flushed,
 * and then the received requests and the delivered message are printed.
 */
package example

import android.Manifest
import android.location.Location
import android.location.LocationManager
import app.core.FlushSessionEvent
import app.core.Session
import app.core.SessionCreatedEvent
import app.core.SessionRequestEvent
import app.core.TriggerUpdateEvent
import app.core.TriggeredAction
import com.braze.Braze
import com.braze.configuration.BrazeConfigurationProvider
import com.braze.events.InAppMessageEvent
import com.braze.models.inappmessage.IInAppMessage
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StubServer

/**
 * The README's example of what an app does, on the Android host (Robolectric). It asserts nothing.
 */
@RunWith(RobolectricTestRunner::class)
class AppExample {
    @Test
    fun run() = StubServer().use { server ->
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences(BrazeConfigurationProvider.PREFERENCES_NAME, 0).edit()
            .putString(BrazeConfigurationProvider.BASE_URL, server.url)
            .putBoolean(BrazeConfigurationProvider.AUTOMATIC_GEOFENCE_REQUESTS_ENABLED, true).commit()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.52; longitude = 13.405 })

        val braze = Braze.getInstance(app)
        val shown = LinkedBlockingQueue<InAppMessageEvent>()
        braze.externalEventMessenger.subscribe({ shown.add(it) }, InAppMessageEvent::class.java)

        // What the SDK's session and network layers publish.
        val messenger = braze.internalEventMessenger
        val welcome = IInAppMessage { JSONObject().put("message", "Welcome back!") }
        // The trigger is registered before the session starts so that the session's request can
        // fire the welcome message.
        messenger.publish(TriggerUpdateEvent(listOf(TriggeredAction("welcome", SessionRequestEvent.TYPE, welcome))),
            TriggerUpdateEvent::class.java)
        val session = Session()
        messenger.publish(SessionCreatedEvent(session), SessionCreatedEvent::class.java)
        // Waits up to ten seconds; null is printed if no message came.
        val message = shown.poll(10, TimeUnit.SECONDS)
        // An end 42 after the start gives the flushed session_end event a duration of 42.
        session.endTime = session.startTime + 42
        messenger.publish(FlushSessionEvent(session), FlushSessionEvent::class.java)

        repeat(4) {
            // return@repeat ends only this pass, so a missing request does not stop the loop,
            // which runs four times at most; toString(2) indents the printed body.
            val request = server.next() ?: return@repeat
            println("Server received POST ${request.path}\n${JSONObject(request.body).toString(2)}")
        }
        println("In-app message that reached the app: ${message?.inAppMessage?.forJsonPut()}")
    }
}
