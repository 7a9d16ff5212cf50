/*
 * Request to the geofence/report path under the given URL base, whose body is the base request
 * JSON plus the geofence event under "geofence_event". Its private enabled flag starts false and
 * nothing here sets it, so isEnabled returns false, and publish only logs.
 */
package app.core

import com.braze.support.BrazeLogger.Priority.W
import com.braze.support.BrazeLogger.brazelog
import org.json.JSONException
import org.json.JSONObject

class GeofenceReport(urlBase: String, val geofenceEvent: BrazeEvent) : Request(RequestTarget(urlBase + API_GEOFENCE_REPORT_PATH)) {

    private var enabled = false

    override fun isEnabled(): Boolean {
        return enabled
    }

    override fun buildJson(): JSONObject? {
        // Returns null if the base JSON is null or if adding the event throws.
        val json =  super.buildJson()
        if (json != null) {
            try {
                json.put("geofence_event", geofenceEvent.forJsonPut())
                return json
            } catch (e:JSONException) {
                brazelog(W, e) { "Failed to create geofence report JSON." }
            }
        }
        return null
    }

    override fun publish(externalPublisher: InternalEventMessenger, callback: IPublishCallback?) {
        brazelog(message = { "Geofence report has nothing to publish." })
    }

    companion object {
        private const val API_GEOFENCE_REPORT_PATH = "geofence/report"
    }
}
