/*
 * Extension helpers for org.json: shallow key-by-key copies between JSONObject instances, and
 * String parsing into a JSONArray or JSONObject that returns null on malformed text instead of
 * throwing.
 */
package app.metrics

import org.json.JSONArray
import org.json.JSONObject

fun JSONObject.copy(): JSONObject {
    val obj = JSONObject()
    try {
        keys().forEach { k ->
            obj.put(k, opt(k))
        }
    } catch (e: Throwable) {
        // A failure is only printed, and the keys copied before it stay in the result.
        e.printStackTrace()
    }
    return obj
}

fun JSONObject.copyFrom(from: JSONObject?): JSONObject {
    try {
        from?.keys()?.forEach { k ->
            put(k, from.opt(k))
        }
    } catch (e: Throwable) {
        e.printStackTrace()
    }
    return this
}

fun String.toJSONArray() : JSONArray? {
    return try {
        JSONArray(this)
    } catch (e: Exception) {
        null
    }
}

fun String.toJSONObject() : JSONObject? {
    return try {
        JSONObject(this)
    } catch (e: Exception) {
        null
    }
}
