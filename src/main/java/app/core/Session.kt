package app.core

import com.braze.support.DateTimeUtils

/**
 * Times are in seconds. A session is sealed once it has an end time.
 */
class Session(
    private val sessionId: SessionId = SessionId(),
    val startTime: Long = DateTimeUtils.nowInSeconds(),
    var endTime: Long? = null
) {
    fun sessionId() = sessionId

    fun duration(): Long = (endTime ?: DateTimeUtils.nowInSeconds()) - startTime

    fun isSealed() = endTime != null
}
