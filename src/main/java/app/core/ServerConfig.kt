package app.core

/**
 * What a request carried, or what the server answered to it.
 */
class ServerConfig(
    private val payload: RequestPayload?,
    events: List<BrazeEvent>? = null,
    private val device: Device? = null,
    private val user: User? = null,
    private val sdkMetadata: Set<String>? = null
) {
    private val eventBatch = events?.let { EventBatch(it) }

    fun payload() = payload

    fun device() = device

    fun user() = user

    fun eventBatch() = eventBatch

    fun sdkMetadata() = sdkMetadata
}
