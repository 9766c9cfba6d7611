/*
 * Converts EntityPFBError to and from a JSON object with the nullable keys code, message and
 * details. read takes its defaults from a no-argument EntityPFBError, overwrites each known key it
 * meets, and skips unknown keys. write emits all three keys in a fixed order.
 */
package com.dalveren.foody.driver.test.pfbsearch.entity

import app.pfb.entity.EntityPFBError
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class EntityPFBErrorTypeAdapter(private val gson: Gson) : TypeAdapter<EntityPFBError>() {

    /**
     * A JSON null at this position returns null. Otherwise the value must be an object, or
     * beginObject throws.
     */
    override fun read(reader: JsonReader): EntityPFBError? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        // This instance only provides defaults for keys absent from the JSON.
        val default = EntityPFBError()
        var code: Int? = default.code
        var message: String? = default.message
        var details: String? = default.details
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "code" -> {
                    // Unlike total_count in the data adapter, an explicit null code is accepted. A
                    // string such as "404" is parsed by the integer adapter, while a non-numeric
                    // string makes that adapter throw.
                    code = when (reader.peek()) {
                        JsonToken.NULL -> {
                            reader.nextNull()
                            null
                        }
                        JsonToken.NUMBER -> reader.nextInt()
                        else -> TypeAdapters.INTEGER.read(reader) as Int?
                    }
                }
                "message" -> {
                    message = when (reader.peek()) {
                        JsonToken.STRING -> reader.nextString()
                        JsonToken.NULL -> {
                            reader.nextNull()
                            null
                        }
                        else -> TypeAdapters.STRING.read(reader)
                    }
                }
                "details" -> {
                    // The branch order differs from message, but the outcome is the same: null
                    // stays null, strings are kept, and other tokens are read as text.
                    details = when (reader.peek()) {
                        JsonToken.NULL -> {
                            reader.nextNull()
                            null
                        }
                        JsonToken.STRING -> reader.nextString()
                        else -> TypeAdapters.STRING.read(reader)
                    }
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        // The result is a fresh object built from the collected values.
        return EntityPFBError(code, message, details)
    }

    override fun write(writer: JsonWriter, value: EntityPFBError?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        // Null fields are written as JSON null after their name, so the output shape mirrors what
        // read accepts.
        writer.name("code")
        if (value.code == null) {
            writer.nullValue()
        } else {
            writer.value(value.code)
        }
        writer.name("message")
        if (value.message == null) {
            writer.nullValue()
        } else {
            writer.value(value.message)
        }
        writer.name("details")
        if (value.details == null) {
            writer.nullValue()
        } else {
            writer.value(value.details)
        }
        writer.endObject()
    }
}
