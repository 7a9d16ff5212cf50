/*
 * Carries a request payload; BrazeManager.processDataRequest submits it.
 */
package app.core

class DataRequestEvent(private val payload: RequestPayload) {
    fun payload() = payload
}
