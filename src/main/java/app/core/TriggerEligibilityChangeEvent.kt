/*
 * Pairs a trigger event with a triggered action in one message.
 */
package app.core

class TriggerEligibilityChangeEvent(private val triggerEvent: TriggerEvent, private val triggeredAction: TriggeredAction) {
    fun triggerEvent() = triggerEvent

    fun triggeredAction() = triggeredAction
}
