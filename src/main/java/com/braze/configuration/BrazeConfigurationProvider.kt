package com.braze.configuration

import android.content.Context
import android.content.SharedPreferences

/**
 * Reads the settings that the app writes into the preferences file [PREFERENCES_NAME].
 */
class BrazeConfigurationProvider(context: Context) {
    private val preferences: SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * The server's base URL, ending with a separator; there is no built-in host.
     */
    val baseUrlForRequests: String
        get() = preferences.getString(BASE_URL, "") ?: ""

    val isAutomaticGeofenceRequestsEnabled: Boolean
        get() = preferences.getBoolean(AUTOMATIC_GEOFENCE_REQUESTS_ENABLED, false)

    companion object {
        const val PREFERENCES_NAME = "sdk_configuration"
        const val BASE_URL = "base_url"
        const val AUTOMATIC_GEOFENCE_REQUESTS_ENABLED = "automatic_geofence_requests_enabled"
    }
}
