package app.core

import android.content.Context

/**
 * The times, in seconds, of the last content card update and full sync; 0 when there was none.
 */
class ContentCardsStorageProvider(context: Context) {
    private val preferences = context.getSharedPreferences(CONTENT_CARDS_FILE, Context.MODE_PRIVATE)

    fun lastUpdateTime() = preferences.getLong(LAST_UPDATE_TIME, 0L)

    fun lastFullSyncTime() = preferences.getLong(LAST_FULL_SYNC_TIME, 0L)

    companion object {
        const val CONTENT_CARDS_FILE = "content_cards"
        const val LAST_UPDATE_TIME = "last_update_time"
        const val LAST_FULL_SYNC_TIME = "last_full_sync_time"
    }
}
