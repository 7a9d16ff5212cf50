/*
 * Device attributes held as a JSON object, which forJsonPut returns itself rather than a copy;
 * create simply wraps the given JSON.
 */
package app.core

import com.braze.configuration.BrazeConfigurationProvider
import com.braze.models.IPutIntoJson
import org.json.JSONObject

class Device(private val json: JSONObject) : IPutIntoJson<JSONObject> {
    override fun forJsonPut(): JSONObject = json

    companion object {
        @JvmStatic
        fun create(configurationProvider: BrazeConfigurationProvider, json: JSONObject) = Device(json)
    }
}
