/*
 * Reads the platform's cached location once, in initialize, from the first provider that has one,
 * and keeps it as a BrazeLocation; without location permission it logs a warning and the value
 * stays as it was.
 */
package app.core

import android.content.Context
import com.braze.support.BrazeLogger.Priority.W
import com.braze.support.BrazeLogger.brazelog

/**
 * Keeps the platform's last known location.
 */
class LocationManager(private val context: Context) {
    @Volatile
    var lastKnownLocation: BrazeLocation? = null
        private set

    fun initialize() {
        val platform = context.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager
        try {
            platform.allProviders.firstNotNullOfOrNull { platform.getLastKnownLocation(it) }
                ?.let { lastKnownLocation = BrazeLocation(it) }
        } catch (e: SecurityException) {
            brazelog(W, e) { "No permission to read the location." }
        }
    }
}
