/*
 * Request to the geofence/request path under the URL base, carrying the location, turned into an
 * event, under "location_event". Its private enabled flag starts false and nothing here changes
 * it, so isEnabled returns false, and publish only logs.
 */
package app.core

import com.braze.support.BrazeLogger.Priority.W
import com.braze.support.BrazeLogger.brazelog
import org.json.JSONException
import org.json.JSONObject

class GeofenceRequest(urlBase: String, location: BrazeLocation) : Request(RequestTarget(urlBase + API_GEOFENCE_REQUEST_PATH)) {

    /**
     * Built once at construction; when it is null the JSON is still returned, just without a
     * location_event key.
     */
    private val locationEvent: BrazeEvent? = ActionBase.ActionFactory.create(location)
    private var enabled = false

    override fun isEnabled(): Boolean {
        return enabled
    }

    override fun buildJson(): JSONObject? {
        val json =  super.buildJson()
        if (json != null) {
            try {
                if (locationEvent != null) {
                    json.put("location_event", locationEvent.forJsonPut())
                }
                return json
            } catch (e:JSONException) {
                brazelog(W, e) { "Failed to create geofence request JSON." }
            }
        }
        return null
    }

    override fun publish(externalPublisher: InternalEventMessenger, callback: IPublishCallback?) {
        brazelog(message = { "Geofence request has nothing to publish." })
    }

    companion object {
        private const val API_GEOFENCE_REQUEST_PATH = "geofence/request"
    }
}
