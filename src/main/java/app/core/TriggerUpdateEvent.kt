/*
 * Carries a new list of triggered actions as a message.
 */
package app.core

class TriggerUpdateEvent(private val triggeredActions: List<TriggeredAction>) {
    fun triggeredActions() = triggeredActions
}
