/*
 * Matches trigger events against the registered actions by comparing the event type with each
 * action's trigger string; the first match in list order is published as an
 * InAppMessageTriggerEvent carrying this manager's user id. registerTriggeredActions swaps in a
 * copy of the list, so later changes to the caller's list have no effect.
 */
package app.core

/**
 * Publishes an [InAppMessageTriggerEvent] for the registered action that answers a trigger event.
 */
class TriggerManager(private val internalEventMessenger: InternalEventMessenger, private val userId: String) {
    @Volatile
    private var triggeredActions: List<TriggeredAction> = emptyList()

    @Volatile
    private var lastDisplayTime = 0L

    fun registerTriggeredActions(triggeredActions: List<TriggeredAction>) {
        this.triggeredActions = triggeredActions.toList()
    }

    fun handleTriggerEvent(event: TriggerEvent) {
        triggeredActions.firstOrNull { it.trigger == event.type }?.let(::publish)
    }

    fun retryTriggeredAction(event: TriggerEvent, action: TriggeredAction) {
        if (action.trigger == event.type) {
            publish(action)
        }
    }

    fun setLastDisplayTime(time: Long) {
        lastDisplayTime = time
    }

    private fun publish(action: TriggeredAction) {
        internalEventMessenger.publish(
            InAppMessageTriggerEvent(action, action.inAppMessage, userId),
            InAppMessageTriggerEvent::class.java
        )
    }
}
