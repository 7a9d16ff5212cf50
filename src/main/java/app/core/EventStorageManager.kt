/*
 * Persists events as JSON text in a private preferences file, one entry per event under a fresh
 * random UUID key, so storing the same event twice gives two entries.
 */
package app.core

import android.content.Context
import java.util.UUID

/**
 * Keeps each event's JSON under its own key.
 */
class EventStorageManager(context: Context) {
    private val preferences = context.getSharedPreferences(EVENT_STORAGE_FILE, Context.MODE_PRIVATE)

    fun storeEvents(events: List<BrazeEvent>) {
        val editor = preferences.edit()
        events.forEach { editor.putString(UUID.randomUUID().toString(), it.forJsonPut().toString()) }
        editor.apply()
    }

    companion object {
        const val EVENT_STORAGE_FILE = "event_storage"
    }
}
