/*
 * Converts GroupInfo to and from a flat JSON object with snake_case keys. write always emits all
 * six keys with their values. read starts each field from the defaults of a no-argument GroupInfo,
 * replaces the fields whose keys appear, skips unknown keys and builds the model through its
 * positional constructor. Every field rejects an explicit JSON null with an exception. Neither
 * method uses the gson field.
 */
package com.dalveren.foody.driver.order.push

import app.order.info.GroupInfo
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class GroupInfoTypeAdapter(@JvmField val gson: Gson) : TypeAdapter<GroupInfo>() {

    /**
     * Only the whole model may be null, and it is written as a JSON null. Every field is written
     * with a value: step_count as a number and the others as strings.
     */
    override fun write(writer: JsonWriter, info: GroupInfo?) {
        if (info == null) {
            writer.nullValue()
            return
        }

        writer.run {
            beginObject()
            name("group_code")
            value(info.groupCode)
            name("step_count")
            value(info.stepCount)
            name("pick_index")
            value(info.pickIndex)
            name("pick_address")
            value(info.pickAddress)
            name("drop_index")
            value(info.dropIndex)
            name("drop_address")
            value(info.dropAddress)
            endObject()
        }
    }

    /**
     * Returns null only when a JSON null stands in place of the object; a null inside the object
     * aborts parsing.
     */
    override fun read(reader: JsonReader): GroupInfo? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        reader.run {
            // Fields absent from the JSON keep the model's default values
            val defaults = GroupInfo()
            var groupCode: String = defaults.groupCode
            var stepCount: Int = defaults.stepCount
            var pickIndex: String = defaults.pickIndex
            var pickAddress: String = defaults.pickAddress
            var dropIndex: String = defaults.dropIndex
            var dropAddress: String = defaults.dropAddress
            beginObject()
            while (hasNext()) {
                // If a key repeats, the later value wins.
                when (nextName()) {
                    "group_code" -> {
                        // Any non-string token goes to Gson's STRING adapter, so 42 becomes "42"
                        // and a boolean becomes its text, while an object or array throws.
                        groupCode = when (peek()) {
                            JsonToken.STRING -> nextString()
                            // The message names NULL and the field's path, e.g. $.group_code. The
                            // exception ends the parse, so the null token is never consumed.
                            JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was ${peek()} at path $path")
                            else -> TypeAdapters.STRING.read(this) as String
                        }
                    }
                    "step_count" -> {
                        // nextInt accepts 3 or 3.0 but throws NumberFormatException for 3.5 or
                        // values outside Int range. Other tokens, such as the string "3", go to
                        // Gson's INTEGER adapter, which reports bad text as JsonSyntaxException.
                        stepCount = when (peek()) {
                            JsonToken.NUMBER -> nextInt()
                            JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was ${peek()} at path $path")
                            else -> TypeAdapters.INTEGER.read(this) as Int
                        }
                    }
                    "pick_index" -> {
                        pickIndex = when (peek()) {
                            JsonToken.STRING -> nextString()
                            JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was ${peek()} at path $path")
                            else -> TypeAdapters.STRING.read(this) as String
                        }
                    }
                    "pick_address" -> {
                        pickAddress = when (peek()) {
                            JsonToken.STRING -> nextString()
                            JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was ${peek()} at path $path")
                            else -> TypeAdapters.STRING.read(this) as String
                        }
                    }
                    "drop_index" -> {
                        dropIndex = when (peek()) {
                            JsonToken.STRING -> nextString()
                            JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was ${peek()} at path $path")
                            else -> TypeAdapters.STRING.read(this) as String
                        }
                    }
                    "drop_address" -> {
                        dropAddress = when (peek()) {
                            JsonToken.STRING -> nextString()
                            JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was ${peek()} at path $path")
                            else -> TypeAdapters.STRING.read(this) as String
                        }
                    }

                    else -> {
                        // Extra keys are skipped together with their whole value, so unknown
                        // fields do not break parsing.
                        skipValue()
                    }
                }
            }
            endObject()
            // Arguments are positional and must follow GroupInfo's parameter order. Five of them
            // are Strings, so a wrong order would compile and swap values silently.
            return GroupInfo(
                groupCode,
                stepCount,
                pickIndex,
                pickAddress,
                dropIndex,
                dropAddress
            )
        }
    }
}
