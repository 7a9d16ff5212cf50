package app.core

import java.util.UUID

/**
 * A random id; two ids are equal when their text is.
 */
data class SessionId(private val id: String = UUID.randomUUID().toString()) {
    override fun toString() = id
}
