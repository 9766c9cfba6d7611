/*
 * Converts TrackingMsg to and from a JSON object using Gson's streaming reader and writer. read
 * starts from a default TrackingMsg, so absent keys keep the model's defaults. It overwrites a
 * local for each key as it appears, skips unknown keys, and builds a new instance once the object
 * closes. id, title, message and is_read refuse an explicit JSON null, while create_time and
 * action_url accept it. write always emits all six keys in a fixed order.
 */
package com.dalveren.foody.driver.ar.data

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonToken
import app.action.data.TrackingMsg
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * Maps TrackingMsg to and from an object with the keys "id", "title", "message", "is_read",
 * "create_time" and "action_url".
 */
class TrackingMsgTypeAdapter(
    private val gson: Gson
) : TypeAdapter<TrackingMsg>() {

    /**
     * A top-level JSON null is consumed and returned as null, so the reader is left positioned
     * after it.
     */
    override fun read(reader: JsonReader): TrackingMsg? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }

        // Fields missing from the JSON keep the model's default values
        val defaultValue = TrackingMsg()
        var id = defaultValue.id
        var title = defaultValue.title
        var message = defaultValue.message
        var read = defaultValue.isRead
        var createTime = defaultValue.createTime
        var actionUrl = defaultValue.actionUrl

        reader.beginObject()

        while (reader.hasNext()) {
            // Keys may arrive in any order; if a key repeats, the last value wins because each
            // branch simply reassigns the local.
            when (reader.nextName()) {
                "id" -> id = when (reader.peek()) {
                    JsonToken.STRING -> reader.nextString()
                    // An explicit null for this non-nullable field throws IllegalStateException
                    // carrying the reader's current path, instead of keeping the default.
                    JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was ${reader.peek()} at path ${reader.path}")
                    else -> TypeAdapters.STRING.read(reader) as String
                }
                "title" -> title = when (reader.peek()) {
                    JsonToken.STRING -> reader.nextString()
                    JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was ${reader.peek()} at path ${reader.path}")
                    else -> TypeAdapters.STRING.read(reader) as String
                }
                "message" -> message = when (reader.peek()) {
                    JsonToken.STRING -> reader.nextString()
                    JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was ${reader.peek()} at path ${reader.path}")
                    else -> TypeAdapters.STRING.read(reader) as String
                }
                "is_read" -> read = when (reader.peek()) {
                    JsonToken.NULL -> throw IllegalStateException("Expected a BOOLEAN but was ${reader.peek()} at path ${reader.path}")
                    JsonToken.BOOLEAN -> reader.nextBoolean()
                    else -> TypeAdapters.BOOLEAN.read(reader) as Boolean
                }
                "create_time" -> createTime = when (reader.peek()) {
                    // Unlike the string fields, a null here is accepted and replaces the default
                    // with null.
                    JsonToken.NULL -> {
                        reader.nextNull()
                        null
                    }
                    JsonToken.NUMBER -> reader.nextLong()
                    else -> TypeAdapters.LONG.read(reader) as Long?
                }
                "action_url" -> actionUrl = when (reader.peek()) {
                    JsonToken.STRING -> reader.nextString()
                    JsonToken.NULL -> {
                        reader.nextNull()
                        null
                    }
                    else -> TypeAdapters.STRING.read(reader)
                }
                else -> reader.skipValue()
            }
        }

        reader.endObject()


        // The instance is built only after endObject succeeds, so a malformed object never
        // produces a partly filled message.
        return TrackingMsg(
            id = id,
            title = title,
            message = message,
            isRead = read,
            createTime = createTime,
            actionUrl = actionUrl
        )
    }

    /**
     * A null message is written as JSON null rather than an empty object.
     */
    override fun write(writer: JsonWriter, `object`: TrackingMsg?) {
        if (`object` == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()

        writer.name("id")
        writer.value(`object`.id)

        writer.name("title")
        writer.value(`object`.title)

        writer.name("message")
        writer.value(`object`.message)

        writer.name("is_read")
        writer.value(`object`.isRead)

        writer.name("create_time")
        // Copied into a local so the null check and the written value come from the same read of
        // the property.
        val createTime = `object`.createTime
        if (createTime == null) {
            writer.nullValue()
        } else {
            writer.value(createTime)
        }

        writer.name("action_url")
        val actionUrl = `object`.actionUrl
        if (actionUrl == null) {
            writer.nullValue()
        } else {
            writer.value(actionUrl)
        }

        writer.endObject()
    }
}
