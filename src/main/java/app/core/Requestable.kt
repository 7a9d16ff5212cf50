package app.core

import com.braze.support.DateTimeUtils
import org.json.JSONObject

interface Requestable {
    fun isEnabled(): Boolean

    fun buildJson(): JSONObject? = JSONObject().put("time", DateTimeUtils.nowInSeconds())

    /**
     * Called once the server has answered the request.
     */
    fun publish(externalPublisher: InternalEventMessenger, callback: IPublishCallback?)

    /**
     * Offline-exempt requests go to the buffer instead of the network.
     */
    val isOfflineExempt: Boolean
        get() = false
}
