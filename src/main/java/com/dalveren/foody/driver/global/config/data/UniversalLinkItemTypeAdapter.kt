/*
 * Converts a UniversalLinkItem to and from JSON, reading link and need_request_code and skipping
 * any other key. need_request_code is nullable, so a JSON null for it is kept as null, whereas a
 * null link throws. A JSON null item maps to a null item in both directions.
 */
package com.dalveren.foody.driver.global.config.data

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException

class UniversalLinkItemTypeAdapter(@JvmField val gson: Gson) : TypeAdapter<UniversalLinkItem>() {
    @Throws(IOException::class)
    override fun read(`in`: JsonReader): UniversalLinkItem? {
        if (`in`.peek() == JsonToken.NULL) {
            `in`.nextNull()
            return null
        }
        // A missing link stays empty and a missing need_request_code stays null, matching the data
        // class defaults.
        var defaults = UniversalLinkItem()
        var link = defaults.link
        var needRequestCode = defaults.needRequestCode
        `in`.beginObject()

        while (`in`.hasNext()) {
            val name = `in`.nextName()
            if (name == "link") {
                // A non-string link such as 42 or true is turned into the text "42" or "true" by
                // Gson's STRING adapter rather than rejected.
                link = if (`in`.peek() !== JsonToken.STRING) {
                    if (`in`.peek() === JsonToken.NULL) {
                        throw IllegalStateException("Expected a STRING but was ${`in`.peek()} at path ${`in`.path}")
                    } else {
                        TypeAdapters.STRING.`read`(`in`) as String
                    }
                } else {
                    `in`.nextString()
                }
            } else if (name == "need_request_code") {
                needRequestCode = if (`in`.peek() === JsonToken.NULL) {
                    `in`.nextNull()
                    null
                } else if (`in`.peek() !== JsonToken.BOOLEAN) {
                    TypeAdapters.BOOLEAN.`read`(`in`)
                } else {
                    `in`.nextBoolean()
                }
            } else {
                `in`.skipValue()
            }
        }

        `in`.endObject()
        return UniversalLinkItem(link, needRequestCode)
    }

    @Throws(IOException::class)
    override fun write(out: JsonWriter, value: UniversalLinkItem?) {
        if (value == null) {
            out.nullValue()
        } else {
            out.beginObject()
            out.name("link")
            out.value(value.link)
            out.name("need_request_code")
            // When the flag is null, whether need_request_code appears as null or is dropped along
            // with its name depends on the writer's serializeNulls setting.
            if (value.needRequestCode == null) {
                out.nullValue()
            } else {
                out.value(value.needRequestCode)
            }
            out.endObject()
        }
    }
}
