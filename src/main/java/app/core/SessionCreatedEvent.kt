package app.core

/**
 * Internal Braze event to signal that a new Session has been created.
 *
 * @param session
 */
class SessionCreatedEvent(val session: Session) {
    /**
     * Construction fails for a session that is already sealed, so every event carries an open
     * session.
     */
    init {
        if (session.isSealed()) {
            throw IllegalArgumentException("Session created events cannot be created with already sealed sessions.")
        }
    }

    /**
     * Equality depends on the session alone, matching hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SessionCreatedEvent) return false
        if (session != other.session) return false
        return true
    }

    override fun hashCode(): Int {
        return session.hashCode()
    }

    override fun toString(): String {
        return "SessionCreatedEvent(session=$session)"
    }
}
