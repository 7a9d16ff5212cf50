/*
 * Wraps a Session so it can be published as a message.
 */
package app.core

class FlushSessionEvent(private val session: Session) {
    fun session() = session
}
