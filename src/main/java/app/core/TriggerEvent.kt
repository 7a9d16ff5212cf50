package app.core

import org.json.JSONObject

/**
 * Something that happened which triggered actions of the same type answer.
 */
open class TriggerEvent(val type: String, val data: JSONObject? = null)
