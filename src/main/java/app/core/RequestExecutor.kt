/*
 * Sends requests as JSON over HTTP POST on one daemon thread started at construction: execute
 * appends to a blocking deque, executeFirst puts a request at the front, and the thread always
 * takes from the front. On a 2xx status the request's publish runs on that thread; other statuses
 * and any exception are only logged, and the request is not queued again.
 */
package app.core

import com.braze.support.BrazeLogger.Priority.E
import com.braze.support.BrazeLogger.Priority.W
import com.braze.support.BrazeLogger.brazelog
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.LinkedBlockingDeque
import kotlin.concurrent.thread

/**
 * Sends requests one at a time, from the front of its queue, on its own worker thread.
 */
class RequestExecutor(private val messenger: InternalEventMessenger) {
    private val requests = LinkedBlockingDeque<ApiRequest>()

    init {
        thread(isDaemon = true, name = "RequestExecutor") {
            while (true) {
                send(requests.takeFirst())
            }
        }
    }

    fun execute(request: ApiRequest) {
        requests.putLast(request)
    }

    fun executeFirst(request: ApiRequest) {
        requests.putFirst(request)
    }

    private fun send(request: ApiRequest) {
        val url = request.requestTarget.url
        try {
            // A null body means nothing is posted and publish is not called.
            val body = request.buildJson() ?: return brazelog(W) { "Request to $url has no body." }
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
            val code = connection.responseCode
            connection.disconnect()
            // 200 through 299 count as success, e.g. 204; a 304 or 500 is only logged.
            if (code in 200..299) {
                request.publish(messenger, null)
            } else {
                brazelog(W) { "Request to $url failed with status $code." }
            }
        } catch (e: Exception) {
            brazelog(E, e) { "Failed to send request to $url." }
        }
    }
}
