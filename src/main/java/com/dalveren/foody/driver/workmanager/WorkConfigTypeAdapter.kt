/*
 * Converts WorkConfig to and from a JSON object with snake_case keys for Gson. read starts from
 * the values of a default WorkConfig and overwrites only the fields present in the input. It skips
 * unknown keys and builds a new WorkConfig from the result. write emits all five fields in a fixed
 * order. A top-level JSON null maps to a null config in both directions, but a null inside a field
 * makes read throw.
 */
package com.dalveren.foody.driver.workmanager

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonToken
import java.io.IOException
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import work.config.WorkConfig

/**
 * Read and write a POJO as a JSON object.
 */
class WorkConfigTypeAdapter(val gson: Gson) : TypeAdapter<WorkConfig>() {

    @Throws(IOException::class)
    override fun read(reader: JsonReader): WorkConfig? {
        if (reader.peek() === JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        // The defaults come from a WorkConfig built with no arguments, so a key missing from the
        // JSON keeps that default instead of failing.
        val instance = WorkConfig()
        var workTag = instance.workTag
        var networkType = instance.networkType
        var repeatInterval = instance.repeatInterval
        var isRequiresCharging = instance.isRequiresCharging
        var initialDelay = instance.initialDelay
        reader.beginObject()
        while (reader.hasNext()) {
            val name: String? = reader.nextName()
            when (name) {
                "work_tag" -> workTag = when (reader.peek()) {
                    // Any token other than STRING or NULL is handed to Gson's built-in STRING
                    // adapter.
                    JsonToken.STRING -> reader.nextString()
                    JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was ${reader.peek()} at path ${reader.path}")
                    else -> TypeAdapters.STRING.read(reader) as String
                }
                "network_type" -> networkType = when (reader.peek()) {
                    JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                    // Other tokens, such as a quoted number like "30", go through Gson's built-in
                    // LONG adapter.
                    JsonToken.NUMBER -> reader.nextLong()
                    else -> TypeAdapters.LONG.read(reader) as Long
                }
                "repeat_interval" -> repeatInterval = when (reader.peek()) {
                    JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                    JsonToken.NUMBER -> reader.nextLong()
                    else -> TypeAdapters.LONG.read(reader) as Long
                }
                "is_requires_charging" -> isRequiresCharging = when (reader.peek()) {
                    JsonToken.NULL -> throw IllegalStateException("Expected a BOOLEAN but was ${reader.peek()} at path ${reader.path}")
                    JsonToken.BOOLEAN -> reader.nextBoolean()
                    else -> TypeAdapters.BOOLEAN.read(reader) as Boolean
                }
                "initial_delay" -> initialDelay = when (reader.peek()) {
                    JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                    JsonToken.NUMBER -> reader.nextLong()
                    else -> TypeAdapters.LONG.read(reader) as Long
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        // The arguments follow the constructor's parameter order: tag, network type, repeat
        // interval, charging flag, then initial delay.
        return WorkConfig(
            workTag,
            networkType,
            repeatInterval,
            isRequiresCharging,
            initialDelay
        )

    }

    @Throws(IOException::class)
    override fun write(writer: JsonWriter, obj: WorkConfig?) {
        if (obj == null) {
            // Writes a JSON null, so read returns null for that same input.
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("work_tag")
        writer.value(obj.workTag)
        writer.name("network_type")
        // Written as a number, which is what read expects for network_type and for the other long
        // fields.
        writer.value(obj.networkType)
        writer.name("repeat_interval")
        writer.value(obj.repeatInterval)
        writer.name("is_requires_charging")
        writer.value(obj.isRequiresCharging)
        writer.name("initial_delay")
        writer.value(obj.initialDelay)
        writer.endObject()
    }
}
