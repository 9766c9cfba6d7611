/*
 * Reads and writes BIConfig as a JSON object with the keys is_enable and rn_app_perf_sample_rate.
 * Parsing starts from a fresh BIConfig's defaults, overwrites them for keys that are present and
 * skips all other keys. It then copies the results into a second new instance. An explicit null
 * value for either key throws. Writing always emits both keys.
 */
package com.dalveren.foody.driver.global.config.data

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class BIConfigTypeAdapter (@JvmField val gson: Gson) : TypeAdapter<BIConfig>() {
    override fun read(reader: JsonReader): BIConfig? {
        if (reader.peek() === JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        // This instance is read only for its defaults, so absent keys end up as true and 0.
        val bIConfig = BIConfig()
        var isEnable = bIConfig!!.isEnable
        var rnAppPerfSampleRate = bIConfig!!.rnAppPerfSampleRate
        reader.beginObject()
        while (reader.hasNext()) {
            // The labelled do-while runs once per key: every branch ends in break, which leaves
            // this inner loop and returns to the hasNext check.
            induse@ do {
                val _name = reader.nextName()
                if (_name == "is_enable") {
                    if (reader.peek() === JsonToken.BOOLEAN) {
                        isEnable = reader.nextBoolean()
                    } else if (reader.peek() === JsonToken.NULL) {
                        throw IllegalStateException("Expected a BOOLEAN but was " + reader.peek() + " at path " + reader.getPath())
                    } else {
                        // Here the token is neither boolean nor null. Gson's Boolean adapter
                        // parses a string case-insensitively, so "TRUE" gives true and "yes" gives
                        // false.
                        isEnable = TypeAdapters.BOOLEAN.read(reader) as Boolean
                    }
                    break
                }
                if (_name == "rn_app_perf_sample_rate") {
                    if (reader.peek() === JsonToken.NUMBER) {
                        rnAppPerfSampleRate = reader.nextLong()
                    } else if (reader.peek() === JsonToken.NULL) {
                        throw IllegalStateException("Expected a NUMBER but was " + reader.peek() + " at path " + reader.getPath())
                    } else {
                        // Gson's Long adapter reads a quoted number such as "100" as 100.
                        rnAppPerfSampleRate = TypeAdapters.LONG.read(reader) as Long
                    }
                    break
                }
                reader.skipValue()
                break
            } while (true)
        }
        reader.endObject()

        val resultConfig = BIConfig()
        resultConfig.isEnable = isEnable
        resultConfig.rnAppPerfSampleRate = rnAppPerfSampleRate
        return resultConfig
    }

    override fun write(writer: JsonWriter, paramBIConfig: BIConfig?) {
        if (paramBIConfig == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("is_enable")
        writer.value(paramBIConfig!!.isEnable)
        writer.name("rn_app_perf_sample_rate")
        writer.value(paramBIConfig!!.rnAppPerfSampleRate)
        writer.endObject()
    }
}
