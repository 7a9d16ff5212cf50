/*
 * Carries the ServerConfig describing what a data request holds.
 */
package app.core

class SdkDataUpdateEvent(private val serverConfig: ServerConfig) {
    fun serverConfig() = serverConfig
}
