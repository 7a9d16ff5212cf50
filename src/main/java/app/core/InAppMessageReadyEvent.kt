/*
 * Carries an event type name and its optional JSON data.
 */
package app.core

import org.json.JSONObject

class InAppMessageReadyEvent(private val eventType: String, private val eventData: JSONObject?) {
    fun eventType() = eventType

    fun eventData() = eventData
}
