package message

import android.content.Intent
import com.dalveren.android.base.common.gson.Gsons
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * A message that travels as JSON: navigation params, and page extras (one string extra per field).
 */
abstract class JsonMessage {
    fun toJsonObject(): JsonObject = Gsons.getDefault().toJsonTree(this).asJsonObject
}

/**
 * Reads an intent's string extras back into a message; an extra holding a JSON object or array (a
 * nested field) is read as that JSON. Null when the intent has no extras.
 */
fun <T> getExtra(intent: Intent, type: Class<T>): T? {
    val extras = intent.extras ?: return null
    val json = JsonObject()
    for (key in extras.keySet()) {
        val value = extras.get(key) as? String ?: continue
        val trimmed = value.trim()
        val nested = if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
            runCatching { JsonParser.parseString(trimmed) }.getOrNull()
        } else {
            null
        }
        if (nested != null) json.add(key, nested) else json.addProperty(key, value)
    }
    return Gsons.getDefault().fromJson(json, type)
}
