/*
 * Wraps a JSON configuration object and hands it back unchanged.
 */
package app.core

import org.json.JSONObject

class CachedEvent(private val config: JSONObject) {
    fun config() = config
}
