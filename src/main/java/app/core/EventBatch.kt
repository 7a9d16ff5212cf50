/*
 * Groups a list of events, as ServerConfig carries them.
 */
package app.core

class EventBatch(private val events: List<BrazeEvent>) {
    fun events() = events
}
