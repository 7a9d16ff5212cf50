// Stand-in of the SDK's server: an HTTP server on a free localhost port that accepts every POST,
// keeps each path and JSON body it received, and answers 200 {}.
package server

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class StubServer : AutoCloseable {
    class Received(val path: String, val body: String)

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val received = LinkedBlockingQueue<Received>()

    /**
     * The base URL, ending with a separator.
     */
    val url: String
        get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            received.add(Received(exchange.requestURI.path, String(exchange.requestBody.readBytes())))
            val answer = "{}".toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
    }

    /**
     * The next request received, waiting up to [seconds] for it; null when none came.
     */
    fun next(seconds: Long = 10): Received? = received.poll(seconds, TimeUnit.SECONDS)

    override fun close() = server.stop(0)
}
