/*
 * An in-app message, known only by its JSON form.
 */
package com.braze.models.inappmessage

import com.braze.models.IPutIntoJson
import org.json.JSONObject

fun interface IInAppMessage : IPutIntoJson<JSONObject>
