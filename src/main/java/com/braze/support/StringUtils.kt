package com.braze.support

import android.content.Context

object StringUtils {
    /**
     * A file name suffix that differs for each API key and user id; empty when neither is given.
     */
    @JvmStatic
    fun getCacheFileSuffix(context: Context, apiKey: String?, userId: String?): String =
        listOfNotNull(userId, apiKey).joinToString("") { "." + it.hashCode() }
}
