/*
 * An event that serializes to JSON and takes a session id afterwards.
 */
package app.core

import com.braze.models.IPutIntoJson
import org.json.JSONObject

interface BrazeEvent : IPutIntoJson<JSONObject> {
    fun attachSessionId(sessionId: SessionId)
}
