/*
 * Converts TrackingMessageResponse to and from JSON for Gson, using the keys total_count,
 * has_more, next_id and messages. Writing always emits all four keys, with JSON null for a missing
 * next id or message list. Reading starts from a default response, so absent keys keep their
 * defaults. Each message object is handled by a lazily built TrackingMsgTypeAdapter that shares
 * the same Gson.
 */
package com.dalveren.foody.driver.ar.data

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import app.action.data.TrackingMsg
import app.action.data.TrackingMessageResponse

class TrackingMessageResponseTypeAdapter(private val gson: Gson) :
    TypeAdapter<TrackingMessageResponse>() {

    /**
     * Created lazily, when a message is first read or written.
     */
    private val trackingMsgTypeAdapter: TypeAdapter<TrackingMsg> by lazy {
        TrackingMsgTypeAdapter(gson)
    }

    override fun write(writer: JsonWriter, value: TrackingMessageResponse?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("total_count")
        writer.value(value.totalCount)
        writer.name("has_more")
        writer.value(value.hasMore)
        writer.name("next_id")
        // next_id is written even when null, so the key is always present.
        if (value.nextId == null) {
            writer.nullValue()
        } else {
            writer.value(value.nextId)
        }
        writer.name("messages")
        // A null list becomes JSON null; an empty list becomes [].
        if (value.messages == null) {
            writer.nullValue()
        } else {
            writer.beginArray()
            for (message in value.messages) {
                trackingMsgTypeAdapter.write(writer, message)
            }
            writer.endArray()
        }
        writer.endObject()
    }

    override fun read(reader: JsonReader): TrackingMessageResponse? {
        // JSON null yields a null response, not one with defaults.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        val defaultResponse = TrackingMessageResponse()
        var totalCount = defaultResponse.totalCount
        var hasMore = defaultResponse.hasMore
        var nextId = defaultResponse.nextId
        var messages = defaultResponse.messages
        reader.beginObject()
        // Unknown keys are skipped; a repeated key overwrites the earlier value.
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "total_count" -> {
                    // Null throws; other non-number tokens go through Gson's INTEGER adapter, so
                    // "12" reads as 12 and a non-numeric string throws.
                    if (reader.peek() != JsonToken.NUMBER) {
                        totalCount = if (reader.peek() == JsonToken.NULL) {
                            throw IllegalStateException(
                                "Expected a NUMBER but was ${reader.peek()} at path ${reader.path}"
                            )
                        } else {
                            TypeAdapters.INTEGER.read(reader) as Int
                        }
                    } else {
                        totalCount = reader.nextInt()
                    }
                }

                "has_more" -> {
                    // Null throws; a non-boolean token goes through Gson's BOOLEAN adapter, which
                    // parses strings, so "true" gives true and any other string gives false.
                    if (reader.peek() == JsonToken.NULL) {
                        throw IllegalStateException("Expected a BOOLEAN but was ${reader.peek()} at path ${reader.path}")
                    }
                    hasMore =
                        if (reader.peek() != JsonToken.BOOLEAN) TypeAdapters.BOOLEAN.read(reader) as Boolean else reader.nextBoolean()
                }

                "next_id" -> {
                    // Non-string scalars are converted by Gson's STRING adapter, so 42 becomes
                    // "42".
                    nextId = if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull()
                        null
                    } else {
                        if (reader.peek() == JsonToken.STRING) {
                            reader.nextString()
                        } else {
                            TypeAdapters.STRING.read(reader)
                        }
                    }
                }

                "messages" -> {
                    // An explicit null replaces the default with null.
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull()
                        messages = null
                    } else {
                        if (reader.peek() != JsonToken.BEGIN_ARRAY) {
                            throw IllegalStateException(
                                "Expected a BEGIN_ARRAY but was ${reader.peek()} at path ${reader.path}"
                            )
                        }
                        // A fresh list replaces the default, so [] yields an empty list.
                        messages = arrayListOf()
                        reader.beginArray()
                        while (reader.hasNext()) {
                            // A null or scalar element throws instead of adding a null message.
                            if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                                throw IllegalStateException(
                                    "Expected a BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}"
                                )
                            }
                            val tempReadingTrackingMsg = trackingMsgTypeAdapter.read(reader)
                            messages.add(tempReadingTrackingMsg)
                        }
                        reader.endArray()
                    }
                }

                else -> reader.skipValue()
            }
        }
        reader.endObject()
        // Arguments are positional: count, flag, next id, messages.
        return TrackingMessageResponse(totalCount, hasMore, nextId, messages)
    }

}
