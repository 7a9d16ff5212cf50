/*
 * Message on the internal messenger: its type says which optional field is filled, such as
 * brazeEvent for ADD_BRAZE_EVENT or apiRequest for ADD_REQUEST.
 */
package app.core

class InternalEvent(
    private val type: EventType,
    private val brazeEvent: BrazeEvent? = null,
    private val sessionId: SessionId? = null,
    private val apiRequest: ApiRequest? = null
) {
    enum class EventType {
        ADD_PENDING_BRAZE_EVENT,
        ADD_BRAZE_EVENT,
        FLUSH_PENDING_BRAZE_EVENTS,
        ADD_REQUEST
    }

    fun type() = type

    fun brazeEvent() = brazeEvent

    fun sessionId() = sessionId

    fun apiRequest() = apiRequest
}
