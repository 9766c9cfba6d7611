/*
 * Converts EntityApplicant to and from JSON through Gson's streaming JsonReader and JsonWriter,
 * without reflection. read first builds a default entity, copies its values into temporaries,
 * overwrites them from the keys it finds, and constructs the result once the object is closed.
 * write emits both keys every time, writing JSON null for null fields, so its output reads back to
 * an equal pair of values.
 */
package com.dalveren.foody.driver.selfregistration.entity

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonToken
import entity.EntityApplicant
import java.io.IOException
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * Hand-written Gson adapter for `EntityApplicant`. JSON key "id" maps to `id` and
 * "apply_status" maps to `applyStatus`.
 */
class EntityApplicantTypeAdapter(val gson: Gson) : TypeAdapter<EntityApplicant>() {
    @Throws(IOException::class)
    override fun read(reader: JsonReader): EntityApplicant? {
        // A JSON null where the object should be gives a null entity, not one filled with
        // defaults.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        // Fields missing from the JSON keep the entity's default values
        val defaults = EntityApplicant()
        var applicationIdTmp: String? = defaults.id
        var applyStatusTmp: Int? = defaults.applyStatus
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value wins. Unknown keys are consumed with
            // skipValue, so the reader stays in step and endObject can succeed.
            when (reader.nextName()) {
                "id" -> applicationIdTmp = when (reader.peek()) {
                    // Any token that is neither a string nor null goes to Gson's STRING adapter.
                    // For example, the number 42 is read as "42".
                    JsonToken.STRING -> reader.nextString()
                    // An explicit null replaces the default with null, which differs from leaving
                    // the key out.
                    JsonToken.NULL -> {
                        reader.nextNull()
                        null
                    }
                    else -> TypeAdapters.STRING.read(reader)
                }
                "apply_status" -> applyStatusTmp = when (reader.peek()) {
                    JsonToken.NULL -> {
                        reader.nextNull()
                        null
                    }
                    // nextInt throws NumberFormatException on a number such as 1.5 or one outside
                    // Int range. Other tokens go through Gson's INTEGER adapter, which turns a
                    // string such as "3" into 3.
                    JsonToken.NUMBER -> reader.nextInt()
                    else -> TypeAdapters.INTEGER.read(reader) as Int?
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return EntityApplicant(applicationIdTmp, applyStatusTmp)
    }

    @Throws(IOException::class)
    override fun write(writer: JsonWriter, obj: EntityApplicant?) {
        if (obj == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("id")
        if (obj.id == null) {
            writer.nullValue()
        } else {
            writer.value(obj.id)
        }
        writer.name("apply_status")
        if (obj.applyStatus == null) {
            writer.nullValue()
        } else {
            writer.value(obj.applyStatus)
        }
        writer.endObject()
    }
}
