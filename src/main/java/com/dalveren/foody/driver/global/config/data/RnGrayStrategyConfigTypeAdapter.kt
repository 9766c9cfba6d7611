/*
 * Maps the RN gray strategy config to JSON with two keys: bundle_version, a long, and suffix_list,
 * an array of strings. read fills both from the object over the defaults of a no-argument instance
 * and skips other keys. write always emits both keys, so its output reads back the same.
 */
package com.dalveren.foody.driver.global.config.data

import app.config3.RnGrayStrategyConfig
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * desc   : RN 新包灰度策略配置
 */
internal class RnGrayStrategyConfigTypeAdapter(
    @JvmField val gson: Gson
) : TypeAdapter<RnGrayStrategyConfig>() {

    override fun read(reader: JsonReader): RnGrayStrategyConfig? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        // One default instance supplies both fallbacks, so a key left out keeps its constructor
        // value.
        val defaultConfig = RnGrayStrategyConfig()
        var bundleVersion = defaultConfig.bundleVersion

        var suffixList = defaultConfig.suffixList

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "bundle_version" -> {
                    when (reader.peek()) {
                        JsonToken.NUMBER -> bundleVersion = reader.nextLong()
                        // A null bundle_version throws. Non-number tokens go through Gson's long
                        // adapter, which accepts a numeric string and fails on anything else.
                        JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                        else -> bundleVersion = TypeAdapters.LONG.read(reader) as Long
                    }
                }
                "suffix_list" -> {
                    // Anything but an array here, null included, throws.
                    when (reader.peek()) {
                        JsonToken.BEGIN_ARRAY -> {
                            // The parsed array replaces the default list rather than adding to it.
                            // An empty array gives an empty list, and a repeated key keeps the
                            // last one.
                            suffixList = mutableListOf()
                            reader.beginArray()
                            while (reader.hasNext()) {
                                when (reader.peek()) {
                                    JsonToken.STRING -> {
                                        suffixList.add(reader.nextString())
                                    }
                                    // Null entries throw. Other scalar tokens such as numbers or
                                    // booleans are kept as their text by Gson's string adapter.
                                    JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was ${reader.peek()} at path ${reader.path}")
                                    else -> suffixList.add(TypeAdapters.STRING.read(reader) as String)
                                }
                            }
                            reader.endArray()
                        }
                        else -> throw IllegalStateException("Expected a BEGIN_ARRAY but was ${reader.peek()} at path ${reader.path}")
                    }
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return RnGrayStrategyConfig(
            bundleVersion = bundleVersion,
            suffixList = suffixList
        )
    }

    override fun write(writer: JsonWriter, value: RnGrayStrategyConfig?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("bundle_version")
        writer.value(value.bundleVersion)
        writer.name("suffix_list")
        writer.beginArray()
        value.suffixList.forEach {
            writer.value(it)
        }
        writer.endArray()
        writer.endObject()
    }
}
