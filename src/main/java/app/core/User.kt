package app.core

import org.json.JSONObject

/**
 * User attributes, as the server config or SDK data carries them.
 */
class User(private val json: JSONObject) {
    fun toJsonObject() = json
}
