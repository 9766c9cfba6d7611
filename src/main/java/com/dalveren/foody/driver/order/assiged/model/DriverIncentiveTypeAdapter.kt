/*
 * Converts DriverIncentive to and from a JSON object with plan_id and point keys, reading and
 * writing the stream token by token. A JSON null on either side maps to a null incentive.
 */
package com.dalveren.foody.driver.order.assiged.model

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import delivery.DriverIncentive
import java.io.IOException

class DriverIncentiveTypeAdapter(
    private val gson: Gson
) : TypeAdapter<DriverIncentive?>() {

    @Throws(IOException::class)
    override fun read(reader: JsonReader): DriverIncentive? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        // A default instance supplies the starting values, so a key absent from the JSON keeps its
        // default in the result.
        val driverIncentive = DriverIncentive()
        reader.beginObject()
        var planId = driverIncentive.planId
        var point: Int? = driverIncentive.point
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "plan_id" -> planId = when (reader.peek()) {
                    JsonToken.STRING -> reader.nextString()!!
                    // An explicit null plan_id is rejected with an IllegalStateException instead
                    // of being stored.
                    JsonToken.NULL -> throw IllegalStateException(
                        "Expected a STRING but was ${reader.peek()} at path ${reader.path}"
                    )
                    else -> TypeAdapters.STRING.read(reader)!!
                }
                "point" -> point = when (reader.peek()) {
                    JsonToken.NULL -> {
                        reader.nextNull()
                        null
                    }
                    JsonToken.NUMBER -> reader.nextInt()
                    else -> TypeAdapters.INTEGER.read(reader) as Int?
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return DriverIncentive(planId, point)
    }

    @Throws(IOException::class)
    override fun write(writer: JsonWriter, value: DriverIncentive?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("plan_id")
        writer.value(value.planId)
        writer.name("point")
        val point = value.point
        if (point == null) {
            writer.nullValue()
        } else {
            writer.value(point as Number)
        }
        writer.endObject()
    }
}
