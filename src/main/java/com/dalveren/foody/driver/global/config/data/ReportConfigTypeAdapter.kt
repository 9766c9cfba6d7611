/*
 * Reads and writes ReportConfig as a JSON object with one key, batch. A JSON null maps to a null
 * config in both directions, and unknown keys are skipped.
 */
package com.dalveren.foody.driver.global.config.data

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

internal class ReportConfigTypeAdapter(
    @JvmField val gson: Gson
) : TypeAdapter<ReportConfig>() {

    override fun read(reader: JsonReader): ReportConfig? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        // Starts from the data class default of 4, which is kept when batch is absent.
        var batch = ReportConfig().batch

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "batch" -> {
                    when (reader.peek()) {
                        JsonToken.NUMBER -> batch = reader.nextLong()
                        // An explicit null for batch throws instead of falling back, while a
                        // quoted number such as "8" is parsed by Gson's long adapter into 8L.
                        JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                        else -> batch = TypeAdapters.LONG.read(reader) as Long
                    }
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return ReportConfig(batch)
    }

    override fun write(writer: JsonWriter, value: ReportConfig?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("batch")
        writer.value(value.batch)
        writer.endObject()
    }
}
