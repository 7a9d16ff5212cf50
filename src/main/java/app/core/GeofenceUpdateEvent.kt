/*
 * Carries a list of geofence JSON objects as a message.
 */
package app.core

import org.json.JSONObject

class GeofenceUpdateEvent(private val geofences: List<JSONObject>) {
    fun geofences() = geofences
}
