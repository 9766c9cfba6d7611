/*
 * Converts the reconnect config to and from JSON for Gson, using the single key
 * push_channel_reconnect_intervals, which holds an array of longs. read walks one object and
 * copies matching values over defaults taken from a freshly built config. write emits the same
 * key, so its output can be read back.
 */
package com.dalveren.foody.driver.global.config.data

import app.config3.PushChannelReconnectConfig
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * desc   : 推送通道重连策略配置
 */
internal class PushChannelReconnectConfigTypeAdapter(
    @JvmField val gson: Gson
) : TypeAdapter<PushChannelReconnectConfig>() {

    override fun read(reader: JsonReader): PushChannelReconnectConfig? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        // A missing key keeps whatever intervals the no-argument constructor supplies.
        var pushChannelReconnectIntervals = PushChannelReconnectConfig().intervals

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "push_channel_reconnect_intervals" -> {
                    // Anything but an array under this key, including null, throws.
                    when (reader.peek()) {
                        JsonToken.BEGIN_ARRAY -> {
                            // A new list replaces the default instead of extending it, so an empty
                            // array yields no intervals and a repeated key keeps only the last
                            // array.
                            pushChannelReconnectIntervals = mutableListOf()
                            reader.beginArray()
                            while (reader.hasNext()) {
                                when (reader.peek()) {
                                    JsonToken.NUMBER -> {
                                        pushChannelReconnectIntervals.add(reader.nextLong())
                                    }
                                    // A null element throws rather than being skipped. Other
                                    // tokens go through Gson's long adapter, which reads a numeric
                                    // string such as "30" as 30L and fails on anything it cannot
                                    // parse.
                                    JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                                    else -> pushChannelReconnectIntervals.add(TypeAdapters.LONG.read(reader) as Long)
                                }
                            }
                            reader.endArray()
                        }
                        else -> throw IllegalStateException("Expected a BEGIN_ARRAY but was ${reader.peek()} at path ${reader.path}")
                    }
                }
                else -> {
                    // Unknown keys are skipped whole, nested objects included.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PushChannelReconnectConfig(
            intervals = pushChannelReconnectIntervals
        )
    }

    override fun write(writer: JsonWriter, value: PushChannelReconnectConfig?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("push_channel_reconnect_intervals")
        writer.beginArray()
        value.intervals.forEach {
            writer.value(it)
        }
        writer.endArray()
        writer.endObject()
    }
}
