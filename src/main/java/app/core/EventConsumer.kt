/*
 * Contract for anything that takes BrazeEvents published to it.
 */
package app.core

interface EventConsumer {
    fun publishEvent(event: BrazeEvent)
}
