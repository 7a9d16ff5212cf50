package com.braze.support

import org.json.JSONObject

object JsonUtils {
    /**
     * A new object with every key of both; the second object's value wins.
     */
    @JvmStatic
    fun mergeJsonObjects(first: JSONObject, second: JSONObject): JSONObject {
        val merged = JSONObject(first.toString())
        for (key in second.keys()) {
            merged.put(key, second.get(key))
        }
        return merged
    }

    /**
     * Same keys, nested objects compared by content and other values by their text.
     */
    @JvmStatic
    fun areJsonObjectsEqual(first: JSONObject, second: JSONObject): Boolean {
        if (first.length() != second.length()) return false
        for (key in first.keys()) {
            val value = first.opt(key)
            val other = second.opt(key)
            val equal = if (value is JSONObject && other is JSONObject) {
                areJsonObjectsEqual(value, other)
            } else {
                value?.toString() == other?.toString()
            }
            if (!equal) return false
        }
        return true
    }

    @JvmStatic
    fun getPrettyPrintedString(json: JSONObject?): String = json?.toString(2) ?: ""
}
