/*
 * Carries a triggered action, the in-app message it produced and the user id to the publish
 * handler. Equality and hashing use all three fields. toString prints the message's JSON in pretty
 * form, followed by the action id and the user id.
 */
package app.core

import com.braze.models.inappmessage.IInAppMessage
import com.braze.support.JsonUtils

/**
 * Internal Braze event that encapsulates all data required to publish an in-app message
 * to the device
 */
class InAppMessageTriggerEvent(
    val triggeredAction: TriggeredAction, val inAppMessage: IInAppMessage,
    val userId: String
) {
    override fun toString(): String {
        // trimIndent removes the common leading indent and the blank first and last lines of the
        // raw string.
        return """
             ${JsonUtils.getPrettyPrintedString(inAppMessage.forJsonPut())}
             Triggered Action Id: ${triggeredAction.id}
             User Id: $userId
        """.trimIndent()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InAppMessageTriggerEvent) return false
        if (triggeredAction != other.triggeredAction) return false
        if (inAppMessage != other.inAppMessage) return false
        if (userId != other.userId) return false
        return true
    }

    override fun hashCode(): Int {
        // Fields are combined with the multiplier 31 in the same order equals compares them, so
        // equal events hash alike.
        var result = triggeredAction.hashCode()
        result = 31 * result + inAppMessage.hashCode()
        result = 31 * result + userId.hashCode()
        return result
    }
}
