package app.core

/**
 * The start of a session, as a trigger.
 */
class SessionRequestEvent : TriggerEvent(TYPE) {
    companion object {
        const val TYPE = "session_start"
    }
}
