package app.core

import java.util.concurrent.LinkedBlockingDeque

/**
 * Holds the requests that are not sent while offline, in order.
 */
class RequestBuffer(private val messenger: InternalEventMessenger, private val offlineMode: Boolean) {
    private val requests = LinkedBlockingDeque<ApiRequest>()

    fun add(request: ApiRequest) {
        requests.addLast(request)
    }

    fun addFirst(request: ApiRequest) {
        requests.addFirst(request)
    }
}
