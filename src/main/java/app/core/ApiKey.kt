/*
 * Wraps an API key string so it goes into JSON as the bare string, prints as that string, and
 * compares and hashes by its value.
 */
package app.core

import com.braze.models.IPutIntoJson

class ApiKey (val apiKey: String) : IPutIntoJson<String> {
    override fun forJsonPut(): String = apiKey

    override fun toString(): String {
        return apiKey
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApiKey) return false

        if (apiKey != other.apiKey) return false

        return true
    }

    override fun hashCode(): Int {
        return apiKey.hashCode()
    }
}
