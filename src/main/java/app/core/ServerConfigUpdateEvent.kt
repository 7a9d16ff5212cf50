/*
 * Carries the ServerConfig published after a data request succeeds.
 */
package app.core

class ServerConfigUpdateEvent(private val serverConfig: ServerConfig) {
    fun serverConfig() = serverConfig
}
