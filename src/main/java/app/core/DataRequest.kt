package app.core

import org.json.JSONArray
import org.json.JSONObject

/**
 * Sends the payload and the events queued before it; the server's answer is published as a
 * [ServerConfigUpdateEvent].
 */
class DataRequest(target: RequestTarget, val payload: RequestPayload?) : BaseRequest(target) {
    val events: MutableList<BrazeEvent> = mutableListOf()

    override fun isEnabled(): Boolean = true

    override fun buildJson(): JSONObject? {
        val json = super.buildJson() ?: return null
        payload?.let { json.put("respond_with", it.forJsonPut()) }
        if (events.isNotEmpty()) {
            json.put("events", JSONArray(events.map { it.forJsonPut() }))
        }
        return json
    }

    override fun publish(externalPublisher: InternalEventMessenger, callback: IPublishCallback?) {
        externalPublisher.publish(ServerConfigUpdateEvent(ServerConfig(payload)), ServerConfigUpdateEvent::class.java)
    }
}
