/*
 * Holds whether geofences are enabled, as read from a server config object, and the geofence list,
 * which registerGeofences replaces only while enabled; a missing flag means disabled.
 */
package app.core

import org.json.JSONObject

class GeofenceManager {
    @Volatile
    var isEnabled = false
        private set

    @Volatile
    var geofences: List<JSONObject> = emptyList()
        private set

    fun applyConfig(config: JSONObject) {
        isEnabled = config.optBoolean(GEOFENCES_ENABLED, false)
    }

    /**
     * Geofences are kept only while they are enabled.
     */
    fun registerGeofences(geofences: List<JSONObject>) {
        if (isEnabled) {
            this.geofences = geofences.toList()
        }
    }

    companion object {
        const val GEOFENCES_ENABLED = "geofences_enabled"
    }
}
