package app.core

import com.braze.models.inappmessage.IInAppMessage

/**
 * Shows [inAppMessage] when a trigger event of type [trigger] happens. Once shown, it is shown
 * again only after [reEligibilityDelay] seconds, and never when that is null.
 */
class TriggeredAction(
    val id: String,
    val trigger: String,
    val inAppMessage: IInAppMessage,
    val reEligibilityDelay: Long? = null
)
