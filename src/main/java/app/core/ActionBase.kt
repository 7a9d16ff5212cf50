/*
 * Builds analytics events: each records its type, its creation time in seconds, optional JSON data
 * and, once attached, a session id, and turns these into JSON when sent. The factories run
 * construction through createOrNull, so a JSONException while filling the data becomes a logged
 * warning and a null event.
 */
package app.core

import com.braze.enums.EventType
import com.braze.support.BrazeLogger.Priority.W
import com.braze.support.BrazeLogger.brazelog
import com.braze.support.DateTimeUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * An event of the given type with its data, stamped with the time it was made.
 */
open class ActionBase(private val type: EventType, private val data: JSONObject?) : BrazeEvent {
    /**
     * Read once, so the JSON carries when the event was made, not when it is sent.
     */
    private val time = DateTimeUtils.nowInSeconds()

    @Volatile
    private var sessionId: SessionId? = null

    override fun attachSessionId(sessionId: SessionId) {
        this.sessionId = sessionId
    }

    /**
     * putOpt leaves out null values, so missing data or a missing session id give no key at all;
     * SESSION_END is written as session_end.
     */
    override fun forJsonPut(): JSONObject = JSONObject()
        .put("name", type.name.lowercase())
        .put("time", time)
        .putOpt("data", data)
        .putOpt("session_id", sessionId?.toString())

    object ActionFactory {
        /**
         * A location event; null when the location's numbers can't go into JSON.
         */
        @JvmStatic
        fun create(location: BrazeLocation): ActionBase? = createOrNull {
            val data = JSONObject()
                .put("latitude", location.latitude)
                .put("longitude", location.longitude)
                .put("accuracy", location.accuracy.toDouble())
            location.altitude?.let { data.put("altitude", it) }
            ActionBase(EventType.LOCATION_RECORDED, data)
        }
    }

    companion object {
        @JvmStatic
        fun createSessionStartEvent(sessionId: SessionId): ActionBase? =
            ActionBase(EventType.SESSION_START, null).apply { attachSessionId(sessionId) }

        @JvmStatic
        fun createSessionEndEvent(duration: Long): ActionBase? = createOrNull {
            ActionBase(EventType.SESSION_END, JSONObject().put("duration", duration))
        }

        @JvmStatic
        fun createInternalErrorEvent(throwable: Throwable): ActionBase? = createOrNull {
            ActionBase(EventType.INTERNAL_ERROR, JSONObject().put("error", throwable.stackTraceToString()))
        }

        /**
         * Turns a JSONException, such as a non-finite latitude, into null; other exceptions still
         * propagate to the caller.
         */
        private fun createOrNull(create: () -> ActionBase): ActionBase? = try {
            create()
        } catch (e: JSONException) {
            brazelog(W, e) { "Failed to create event." }
            null
        }
    }
}
