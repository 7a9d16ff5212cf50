/*
 * Checks custom attribute keys and normalizes string values. Each key check logs a warning and
 * returns false when it rejects a key, and returns true otherwise.
 */
package app.core

import com.braze.support.BrazeLogger
import com.braze.support.BrazeLogger.brazelog
import com.braze.support.ValidationUtils

object AttributeUtils {
    @JvmStatic
    fun isValidKey(key: String?, blocklistedAttributes: Set<String>): Boolean {
        // Null is tested before blocklist membership, so a null key never reaches contains and
        // gets the null-specific warning instead.
        return if (key == null) {
            brazelog(BrazeLogger.Priority.W) { "Custom attribute key cannot be null." }
            false
        } else if (blocklistedAttributes.contains(key)) {
            brazelog(BrazeLogger.Priority.W) { "Custom attribute key cannot be blocklisted attribute: $key." }
            false
        } else {
            true
        }
    }

    @JvmStatic
    fun isNonNullKey(key: String?): Boolean {
        return if (key == null) {
            brazelog(BrazeLogger.Priority.W) { "Key cannot be null." }
            false
        } else {
            true
        }
    }

    @JvmStatic
    fun ensureFieldLengths(values: Array<String>): Array<String> {
        val result: MutableList<String> = ArrayList(values.size)

        for (value in values) {
            result.add(ValidationUtils.ensureBrazeFieldLength(value))
        }

        return result.toTypedArray()
    }
}
