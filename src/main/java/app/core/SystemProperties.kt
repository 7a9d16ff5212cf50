/*
 * Reads an Android system property by running the getprop binary with the key and returning the
 * first line of its output.
 */
package app.core

import com.braze.support.BrazeLogger.Priority.E
import com.braze.support.BrazeLogger.brazelog
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlin.text.Charsets

/**
 * Utility provider for System Properties
 */
object SystemProperties{

    fun getProperty(key: String) : String {
        try {
            val process = Runtime.getRuntime().exec(arrayOf("/system/bin/getprop", key))
            return try {
                BufferedReader(InputStreamReader(process.inputStream, Charsets.UTF_8)).use { it.readLine() }
            } finally {
                // Runs whether or not reading succeeds, so the getprop process is ended either
                // way.
                process.destroy()
            }
        } catch (e: Exception) {
            brazelog(E, e) { "Failed to read system property." }
            // Any failure to start or read the process yields an empty string.
            return ""
        }
    }
}
