package app.core

import org.json.JSONException
import org.json.JSONObject

import com.braze.enums.EventType

/**
 * Push action button click
 */
class PushActionButtonClickedEvent private constructor(
    type: EventType,
    data: JSONObject?, actionType: String
) : ActionBase(type, data) {
    /**
     * True only when actionType is exactly "ab_none". The action type itself is not kept.
     */
    val isAbTestNone: Boolean

    init {
        isAbTestNone = actionType == "ab_none"
    }

    companion object {
        /**
         * Returns the corresponding event for a push action button click with the given attributes
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun createPushActionButtonClicked(
            campaignId: String,
            actionId: String,
            actionType: String
        ): BrazeEvent {
            val data = JSONObject()
            // Only the campaign id ("cid") and action id ("a") go into the event data.
            data.put("cid", campaignId)
            data.put("a", actionId)
            return PushActionButtonClickedEvent(EventType.PUSH_ACTION_BUTTON_CLICKED, data, actionType)
        }
    }
}
