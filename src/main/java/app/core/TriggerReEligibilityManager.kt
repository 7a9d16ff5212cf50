package app.core

import com.braze.support.DateTimeUtils
import java.util.concurrent.ConcurrentHashMap

class TriggerReEligibilityManager {
    private val displayTimes = ConcurrentHashMap<String, Long>()

    /**
     * True when the action was never shown, or its re-eligibility delay has passed since.
     */
    fun isReEligible(action: TriggeredAction): Boolean {
        val lastDisplayTime = displayTimes[action.id] ?: return true
        val delay = action.reEligibilityDelay ?: return false
        return DateTimeUtils.nowInSeconds() - lastDisplayTime >= delay
    }

    fun markDisplayed(action: TriggeredAction, time: Long) {
        displayTimes[action.id] = time
    }
}
