/*
 * Stores the SDK metadata set in its own private preferences file, replacing any earlier set; the
 * write is applied asynchronously.
 */
package app.core

import android.content.Context

class SdkMetadataCache(context: Context) {
    private val preferences = context.getSharedPreferences(SDK_METADATA_FILE, Context.MODE_PRIVATE)

    fun updateMetadata(sdkMetadata: Set<String>) {
        preferences.edit().putStringSet(SDK_METADATA, sdkMetadata).apply()
    }

    companion object {
        const val SDK_METADATA_FILE = "sdk_metadata"
        const val SDK_METADATA = "sdk_metadata"
    }
}
