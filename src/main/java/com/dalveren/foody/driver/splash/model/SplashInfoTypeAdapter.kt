/*
 * Gson adapter that converts SplashInfo to and from a JSON object. write puts the six fields out
 * in a fixed order, and a null value becomes a JSON null. read starts from the defaults of a
 * no-argument SplashInfo, overwrites only the keys that appear, skips unknown keys and builds a
 * new SplashInfo through the six-argument constructor. An explicit JSON null for a known key
 * throws instead of keeping the default. For example, {"duration":3000,"x":1} gives a SplashInfo
 * with default values except a duration of 3000.
 */
package com.dalveren.foody.driver.splash.model

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonToken
import splash2.SplashInfo
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class SplashInfoTypeAdapter(
    val gson: Gson
) : TypeAdapter<SplashInfo>() {
    override fun write(writer: JsonWriter, value: SplashInfo?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer.name("splashResUrl")
        writer.value(value.splashResUrl)
        writer.name("actionUrl")
        writer.value(value.actionUrl)
        writer.name("validRangeStart")
        writer.value(value.validRangeStart)
        writer.name("validRangeEnd")
        writer.value(value.validRangeEnd)
        writer.name("showHotRestart")
        writer.value(value.showHotRestart)
        writer.name("duration")
        writer.value(value.duration)
        writer.endObject()
    }

    override fun read(reader: JsonReader): SplashInfo? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }

        // The instance is used only to seed the defaults for keys missing from the JSON.
        val value = SplashInfo()
        var splashResUrl = value.splashResUrl
        var actionUrl = value.actionUrl
        var validRangeStart = value.validRangeStart
        var validRangeEnd = value.validRangeEnd
        var showHotRestart = value.showHotRestart
        var duration = value.duration

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "splashResUrl" -> {
                    val obj = reader.peek()
                    if (obj == JsonToken.NULL) {
                        // A null is rejected here because the else branch would otherwise receive
                        // null and fail on the cast to String.
                        throw IllegalStateException("Expected a STRING but was ${reader.peek()} at path ${reader.path}")
                    }

                    // A STRING token is read directly. Any other token type goes through
                    // TypeAdapters.STRING and is cast.
                    splashResUrl = if (obj == JsonToken.STRING) reader.nextString()
                    else TypeAdapters.STRING.read(reader) as String
                }

                "actionUrl" -> {
                    val obj = reader.peek()
                    if (obj == JsonToken.NULL) {
                        throw IllegalStateException("Expected a STRING but was ${reader.peek()} at path ${reader.path}")
                    }

                    // A NUMBER token is read by the STRING adapter as its text, so 5 becomes "5".
                    actionUrl = if (obj == JsonToken.STRING) reader.nextString()
                    else TypeAdapters.STRING.read(reader) as String
                }

                "validRangeStart" -> {
                    val obj = reader.peek()
                    if (obj == JsonToken.NULL) {
                        throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                    }

                    // A quoted number such as "3000" is a STRING token, so it goes through
                    // TypeAdapters.LONG, which parses it as 3000L.
                    validRangeStart = if (obj == JsonToken.NUMBER) reader.nextLong()
                    else TypeAdapters.LONG.read(reader) as Long
                }

                "validRangeEnd" -> {
                    val obj = reader.peek()
                    if (obj == JsonToken.NULL) {
                        throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                    }

                    validRangeEnd = if (obj == JsonToken.NUMBER) reader.nextLong()
                    else TypeAdapters.LONG.read(reader) as Long
                }

                "showHotRestart" -> {
                    val obj = reader.peek()
                    if (obj == JsonToken.NULL) {
                        throw IllegalStateException("Expected a BOOLEAN but was ${reader.peek()} at path ${reader.path}")
                    }

                    // A STRING token goes through Boolean.parseBoolean, so "true" gives true and
                    // any other text gives false.
                    showHotRestart = if (obj == JsonToken.BOOLEAN) reader.nextBoolean()
                    else TypeAdapters.BOOLEAN.read(reader) as Boolean
                }

                "duration" -> {
                    val obj = reader.peek()
                    if (obj == JsonToken.NULL) {
                        throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                    }

                    duration = if (obj == JsonToken.NUMBER) reader.nextLong()
                    else TypeAdapters.LONG.read(reader) as Long
                }

                else -> reader.skipValue()
            }
        }

        // The values are passed in constructor order, so the constructor's parameter order must
        // match this list.
        reader.endObject()
        return SplashInfo(
            splashResUrl,
            actionUrl,
            validRangeStart,
            validRangeEnd,
            showHotRestart,
            duration
        )
    }
}
