/*
 * A trigger event built from a type name and optional data.
 */
package app.core

import org.json.JSONObject

class TriggerFiredEvent(eventType: String, eventData: JSONObject?) : TriggerEvent(eventType, eventData)
