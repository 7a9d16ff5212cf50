package app.core

import com.braze.models.IPutIntoJson
import org.json.JSONObject

/**
 * What a data request asks the server for: triggers, or the content cards changed since the
 * given times.
 */
class RequestPayload private constructor(private val contentCards: JSONObject?) : IPutIntoJson<JSONObject> {
    fun requestsTriggers() = contentCards == null

    override fun forJsonPut(): JSONObject =
        if (contentCards == null) JSONObject().put("triggers", true) else JSONObject().put("content_cards", contentCards)

    class Builder {
        private var contentCards: JSONObject? = null

        fun contentCards(lastUpdateTime: Long, lastFullSyncTime: Long) = apply {
            contentCards = JSONObject().put("last_update", lastUpdateTime).put("last_full_sync", lastFullSyncTime)
        }

        fun build() = RequestPayload(contentCards)
    }
}
