/*
 * Stores a device's JSON in a private SharedPreferences file named from a fixed prefix plus a
 * suffix derived from the context, API key and user id. writeToCache merges an outbound device
 * into that stored JSON. buildDeviceDiff compares latestDevice with it to yield a device holding
 * only the changed fields. clearCache empties the file. A diff is therefore measured against
 * whatever was last merged in.
 */
package app.core

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.VisibleForTesting
import com.braze.configuration.BrazeConfigurationProvider
import com.braze.support.BrazeLogger.Priority.E
import com.braze.support.BrazeLogger.Priority.V
import com.braze.support.BrazeLogger.brazelog
import com.braze.support.JsonUtils
import com.braze.support.StringUtils
import kotlin.jvm.JvmField
import org.json.JSONException
import org.json.JSONObject

class DeviceCache @JvmOverloads constructor(context : Context, apiKey : String? = null, userId : String? = null) : BaseCache<Device>() {

    @JvmField
    val preferences: SharedPreferences
    /**
     * Set by callers; when it is null, buildDeviceDiff returns a device built from an empty diff.
     */
    var latestDevice : Device? = null

    private val configurationProvider = BrazeConfigurationProvider(context)

    init {
        val filenameWithSuffix = DEVICE_CACHE_FILE_PREFIX + StringUtils.getCacheFileSuffix(context, apiKey, userId)
        preferences = context.getSharedPreferences(filenameWithSuffix, Context.MODE_PRIVATE)
    }

    /**
     * Only a merge writes: the stored JSON and the outbound JSON are combined by
     * JsonUtils.mergeJsonObjects and saved, while merge false leaves the cache unchanged; if the
     * stored data fails to parse, the error is logged and nothing is written.
     */
    override fun writeToCache(outboundObject: Device, merge: Boolean) {
        if (merge) {
            try {
                val cachedDeviceString = preferences.getString(CACHED_DEVICE, EMPTY_JSON_OBJECT_STRING)
                val cachedDeviceJson = JSONObject(cachedDeviceString ?: EMPTY_JSON_OBJECT_STRING)
                val deviceJson = outboundObject.forJsonPut()
                val outboundJson = JsonUtils.mergeJsonObjects(cachedDeviceJson, deviceJson)
                val editor = preferences.edit()
                editor.putString(CACHED_DEVICE, outboundJson.toString())
                editor.apply()
            } catch (e: JSONException) {
                brazelog(E, e) { "Failed to write device to cache." }
            }
        }
    }

    // Returns only the fields of the latest device that differ from the cached device.
    @VisibleForTesting
    override fun buildDeviceDiff() : Device? {
        val newDeviceJson = latestDevice?.forJsonPut()
        // Stays empty if the stored string cannot be parsed, so every non-null field of the latest
        // device then counts as changed.
        var oldDeviceJson = JSONObject()
        try {
            val oldDeviceString = preferences.getString(CACHED_DEVICE, EMPTY_JSON_OBJECT_STRING)
            oldDeviceJson = JSONObject(oldDeviceString ?: EMPTY_JSON_OBJECT_STRING)
        } catch (e : JSONException) {
            brazelog(E, e) { "Failed to parse cached device JSON." }
        }
        val diffJson = JSONObject()
        val keys = newDeviceJson?.keys()
        while (keys?.hasNext() == true) {
            val key = keys.next()
            val newValue = newDeviceJson?.opt(key)
            val oldValue = oldDeviceJson.opt(key)
            // Keys with a null value are skipped, nested objects are compared by content, and
            // other values with equals; for example, latest {model: A, os: 12} against stored
            // {model: A} gives {os: 12}.
            if (newValue != null) {
                if (newValue is JSONObject) {
                    try {
                        if (oldValue == null || !JsonUtils.areJsonObjectsEqual(newValue, oldValue as JSONObject)) {
                            diffJson.put(key, newValue)
                        }
                    } catch (e : JSONException) {
                        brazelog(E, e) { "Failed to compare device JSON objects." }
                        // On any failure the whole latest device is returned instead of a partial
                        // diff.
                        return latestDevice
                    }
                } else if (newValue != oldValue) {
                    try {
                        diffJson.put(key, newValue)
                    } catch (e : JSONException) {
                        brazelog(E, e) { "Failed to put value into device diff." }
                        return latestDevice
                    }
                }
            }
        }
        return  Device.create(configurationProvider, diffJson)
    }

    fun clearCache() {
        brazelog(V) { "Clearing device cache." }
        val editor = preferences.edit()
        editor.clear()
        editor.apply()
    }

    companion object {
        private const val DEVICE_CACHE_FILE_PREFIX = "com.appboy.storage.device_cache.v3"
        private const val CACHED_DEVICE = "cached_device"
        private const val EMPTY_JSON_OBJECT_STRING = "{}"
    }
}
