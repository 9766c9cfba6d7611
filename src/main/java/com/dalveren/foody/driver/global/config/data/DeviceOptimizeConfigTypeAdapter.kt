/*
 * Reads and writes DeviceOptimizeConfig as a one-key JSON object whose
 * device_api_timestamp_threshold holds a Long. read starts from the data class default of 60 * 60
 * * 24 * 1000 = 86,400,000, so an input without the key, such as {}, yields that value. Unknown
 * keys are skipped.
 */
package com.dalveren.foody.driver.global.config.data

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class DeviceOptimizeConfigTypeAdapter(@JvmField val gson: Gson) : TypeAdapter<DeviceOptimizeConfig?>() {
    @Throws(java.io.IOException::class)
    override fun write(writer: JsonWriter, obj: DeviceOptimizeConfig?) {
        // Null maps to a JSON null in both directions.
        if (obj == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("device_api_timestamp_threshold")
        writer.value(((obj)).deviceApiTimestampThreshold)
        writer.endObject()
    }

    @Throws(java.io.IOException::class)
    override fun read(reader: JsonReader): DeviceOptimizeConfig? {
        val jsonToken: JsonToken? = reader.peek()
        if (jsonToken === JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        var _result = DeviceOptimizeConfig()
        var local_deviceApiTimestampThreshold: Long = ((_result)).deviceApiTimestampThreshold
        reader.beginObject()
        while (reader.hasNext()) {
            val _name: String? = reader.nextName()
            val name = _name
            if (_name != null) {
                when (name) {
                    "device_api_timestamp_threshold" -> {
                        local_deviceApiTimestampThreshold = when((reader.peek())) {
                            // An explicit null throws rather than keeping the 86,400,000 default.
                            JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was " + reader.peek() + " at path " + reader.getPath())
                            JsonToken.NUMBER -> {
                                // nextLong reads whole numbers within Long range; a fractional
                                // value such as 1.5 throws.
                                reader.nextLong()
                            }
                            else -> {
                                // A quoted number like "3600000" is parsed by Gson's Long adapter.
                                // Booleans, objects and arrays throw.
                                TypeAdapters.LONG.read(reader) as Long
                            }
                        }
                    }
                    else -> {
                        reader.skipValue()
                    }
                }
            } else {
                reader.skipValue()
            }
        }
        reader.endObject()
        return DeviceOptimizeConfig(local_deviceApiTimestampThreshold)
    }
}
