/*
 * Current Unix time, with milliseconds truncated to whole seconds.
 */
package com.braze.support

object DateTimeUtils {
    @JvmStatic
    fun nowInSeconds(): Long = System.currentTimeMillis() / 1000
}
