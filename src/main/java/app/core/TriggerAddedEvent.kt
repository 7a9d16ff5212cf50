/*
 * Wraps one TriggerEvent so it can be published as a message.
 */
package app.core

class TriggerAddedEvent(private val triggerEvent: TriggerEvent) {
    fun triggerEvent() = triggerEvent
}
