/*
 * Streams AssignOrderConfig to and from JSON by hand with Gson's JsonReader and JsonWriter, using
 * the keys take_duration and valid_period. Reading starts from a default instance, so absent keys
 * keep their defaults. It skips unknown keys and rejects an explicit JSON null for either field.
 * Writing emits both fields every time.
 */
package com.dalveren.foody.driver.global.config.data

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class AssignOrderConfigTypeAdapter(@JvmField val gson: Gson)  : TypeAdapter<AssignOrderConfig>(){
    override fun read(reader: JsonReader): AssignOrderConfig? {
        // A JSON null for the whole object is consumed and yields null rather than a config.
        if (reader.peek() === JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        // Only supplies defaults; the result is a new instance built after the loop.
        val assignOrderConfig = AssignOrderConfig()
        var take_duration = assignOrderConfig!!.take_duration
        var validPeriod = assignOrderConfig!!.validPeriod
        reader.beginObject()
        while (reader.hasNext()) {
            var _name = reader.nextName()
            if (_name == "take_duration") {
                if (reader.peek() === JsonToken.NUMBER) {
                    take_duration = reader.nextLong()
                } else if (reader.peek() === JsonToken.NULL) {
                    throw IllegalStateException("Expected a NUMBER but was " + reader.peek() + " at path " + reader.getPath())
                } else {
                    // Tokens that are not numbers go to Gson's Long adapter, which also accepts a
                    // numeric string, so "15000" reads as 15000; a non-numeric string fails.
                    take_duration = TypeAdapters.LONG.read(reader) as Long
                }
            } else if (_name == "valid_period") {
                if (reader.peek() === JsonToken.NUMBER) {
                    validPeriod = reader.nextLong()
                } else if (reader.peek() === JsonToken.NULL) {
                    throw IllegalStateException("Expected a NUMBER but was " + reader.peek() + " at path " + reader.getPath())
                } else {
                    validPeriod = TypeAdapters.LONG.read(reader) as Long
                }
            } else {
                // Skipping lets unrecognized keys, including nested objects, pass without error.
                reader.skipValue()
            }
        }
        reader.endObject()
        return AssignOrderConfig(take_duration, validPeriod)
    }

    override fun write(writer: JsonWriter, paramAssignOrderConfig: AssignOrderConfig?) {
        if (paramAssignOrderConfig == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("take_duration")
        writer.value(paramAssignOrderConfig!!.take_duration)
        writer.name("valid_period")
        writer.value(paramAssignOrderConfig!!.validPeriod)
        writer.endObject()
    }
}
