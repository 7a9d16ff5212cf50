/*
 * Keeps user attributes as JSON text in a private preferences file. With merge set, writeToCache
 * reads the cached object, lays the new attributes over it with the new value winning on a shared
 * key, and writes it back; without merge nothing is written.
 */
package app.core

import android.content.Context
import android.content.SharedPreferences
import com.braze.support.JsonUtils
import org.json.JSONObject

/**
 * Keeps the user merged from every write, and the user's updates not yet sent under their own key.
 */
class UserCache(context: Context) {
    @JvmField
    val preferences: SharedPreferences = context.getSharedPreferences(USER_CACHE_FILE, Context.MODE_PRIVATE)

    fun writeToCache(outboundObject: User, merge: Boolean) {
        if (merge) {
            val cached = JSONObject(preferences.getString(CACHED_USER, "{}") ?: "{}")
            val merged = JsonUtils.mergeJsonObjects(cached, outboundObject.toJsonObject())
            preferences.edit().putString(CACHED_USER, merged.toString()).apply()
        }
    }

    fun clearPendingUpdates() {
        preferences.edit().remove(PENDING_UPDATES).apply()
    }

    companion object {
        const val USER_CACHE_FILE = "user_cache"
        const val CACHED_USER = "cached_user"
        const val PENDING_UPDATES = "pending_updates"
    }
}
