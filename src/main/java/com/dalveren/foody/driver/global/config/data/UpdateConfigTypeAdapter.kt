/*
 * Converts UpdateConfig to and from a JSON object using Gson's streaming reader and writer. write
 * emits forceUpdate, newVersion and updateMessage in that fixed order, or a JSON null for a null
 * config. read starts from the field values of a default UpdateConfig and overwrites each one
 * whose key appears. It skips unknown keys and returns a new UpdateConfig built from the collected
 * values.
 */
package com.dalveren.foody.driver.global.config.data

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class UpdateConfigTypeAdapter(private val gson: Gson) :
    TypeAdapter<UpdateConfig>() {
    override fun write(writer: JsonWriter, updateConfig: UpdateConfig?) {
        if (updateConfig == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("forceUpdate")
        writer.value(updateConfig.forceUpdate)
        writer.name("newVersion")
        writer.value(updateConfig.newVersion)
        writer.name("updateMessage")
        writer.value(updateConfig.updateMessage)
        writer.endObject()
    }

    override fun read(reader: JsonReader): UpdateConfig? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        // A default instance supplies the value for any key missing from the input, so
        // {"forceUpdate":true} keeps the default newVersion and updateMessage.
        val config = UpdateConfig()
        reader.beginObject()
        var forceUpdate = config.forceUpdate
        var newVersion = config.newVersion
        var message = config.updateMessage
        // Keys are handled in input order, so if a key appears twice the last value wins.
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "newVersion" -> {
                    val jsonToken = reader.peek()
                    when (jsonToken) {
                        JsonToken.STRING -> {
                            newVersion = reader.nextString()
                        }
                        JsonToken.NULL -> {
                            // An explicit JSON null is rejected instead of falling back to the
                            // default, and the message includes the reader's JSON path.
                            throw IllegalStateException("Expected a STRING but was $jsonToken at path ${reader.path}")
                        }
                        else -> {
                            // Other tokens go to Gson's built-in string adapter, which turns a
                            // number such as 2 into "2".
                            newVersion = TypeAdapters.STRING.read(reader)
                        }
                    }
                }
                "forceUpdate" -> {
                    val jsonToken = reader.peek()
                    forceUpdate = when (jsonToken) {
                        JsonToken.BOOLEAN -> {
                            reader.nextBoolean()
                        }
                        JsonToken.NULL -> {
                            throw IllegalStateException("Expected a BOOLEAN but was $jsonToken at path ${reader.path}")
                        }
                        else -> {
                            // Gson's built-in boolean adapter parses a string token, so "true"
                            // gives true and any other text gives false.
                            TypeAdapters.BOOLEAN.read(reader)
                        }
                    }
                }
                "updateMessage" -> {
                    val jsonToken = reader.peek()
                    when (jsonToken) {
                        JsonToken.STRING -> {
                            message = reader.nextString()
                        }
                        JsonToken.NULL -> {
                            throw IllegalStateException("Expected a STRING but was $jsonToken at path ${reader.path}")
                        }
                        else -> {
                            message = TypeAdapters.STRING.read(reader)
                        }
                    }
                }
                else -> reader.skipValue()
            }
        }
        // Consumes the closing brace so that whoever reads next resumes after this object.
        reader.endObject()
        return UpdateConfig(forceUpdate, newVersion, message)
    }

}
