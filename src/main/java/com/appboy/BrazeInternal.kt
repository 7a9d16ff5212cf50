/*
 * Entry point for other code: fetches the Braze singleton, builds a GeofenceRequest from its base
 * URL and last known location, and publishes it as an ADD_REQUEST InternalEvent on the internal
 * messenger; with no location known it only logs and returns.
 */
package com.appboy

import android.content.Context
import app.core.GeofenceRequest
import app.core.InternalEvent
import com.braze.Braze
import com.braze.support.BrazeLogger.brazelog

object BrazeInternal {
    /**
     * Sends a geofence request for the last known location; nothing when none is known.
     */
    @JvmStatic
    fun requestGeofenceRefresh(context: Context, ignoreRateLimit: Boolean) {
        val braze = Braze.getInstance(context)
        val location = braze.locationManager.lastKnownLocation
            ?: return brazelog { "No location is known, not requesting geofences." }
        val request = GeofenceRequest(braze.configurationProvider.baseUrlForRequests, location)
        braze.internalEventMessenger.publish(
            InternalEvent(InternalEvent.EventType.ADD_REQUEST, apiRequest = request),
            InternalEvent::class.java
        )
    }
}
