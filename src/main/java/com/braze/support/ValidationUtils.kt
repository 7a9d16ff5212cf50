/*
 * Cuts a string to its first 255 characters; shorter strings pass unchanged.
 */
package com.braze.support

object ValidationUtils {
    private const val BRAZE_FIELD_LENGTH = 255

    @JvmStatic
    fun ensureBrazeFieldLength(value: String): String = value.take(BRAZE_FIELD_LENGTH)
}
