/*
 * Copies a platform Location's coordinates and accuracy; altitude is null when the fix has none.
 */
package app.core

import android.location.Location

class BrazeLocation(location: Location) {
    val latitude = location.latitude
    val longitude = location.longitude
    val altitude: Double? = if (location.hasAltitude()) location.altitude else null
    val accuracy = location.accuracy
}
