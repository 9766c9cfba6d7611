/*
 * Converts ActionContentData to and from a JSON object holding "requestid" and an
 * "action_content_list" array. Each array element is handed to a record adapter built lazily from
 * the same Gson, both when reading and when writing. Reading starts from a default
 * ActionContentData, so an absent key keeps its default value. A list that is present must be null
 * or an array of objects; any other shape fails with IllegalStateException.
 */
package com.dalveren.foody.driver.ar.response

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import app.order.ActionContentData
import app.order.ActionContentRecord

class ActionContentDataTypeAdapter(
    private val gson: Gson
) : TypeAdapter<ActionContentData>() {

    /**
     * Built on first use and then reused for every element of every list this adapter reads or
     * writes.
     */
    private val actionContentV2TypeAdapter: TypeAdapter<ActionContentRecord> by lazy {
        ActionContentV2TypeAdapter(gson)
    }

    override fun read(reader: JsonReader): ActionContentData? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }

        val defaultValue = ActionContentData()
        var reqId = defaultValue.requestId
        var actionContent: List<ActionContentRecord>? = defaultValue.actionContentList



        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "requestid" -> reqId = when (reader.peek()) {
                    JsonToken.STRING -> reader.nextString()
                    // An explicit null request id is refused rather than falling back to the
                    // default.
                    JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was ${reader.peek()} at path ${reader.path}")
                    else -> TypeAdapters.STRING.read(reader) as String
                }
                "action_content_list" -> {
                    // A JSON null list is kept as null, which differs from an empty array; the
                    // empty array yields an empty list.
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull()
                        actionContent = null
                    } else {
                        // check throws IllegalStateException when the value is, for example, an
                        // object or a string instead of an array.
                        check(reader.peek() == JsonToken.BEGIN_ARRAY) {
                            "Expected a BEGIN_ARRAY but was ${reader.peek()} at path ${reader.path}"
                        }
                        val tmpActionContent = mutableListOf<ActionContentRecord>()
                        reader.beginArray()

                        while (reader.hasNext()) {
                            // Null elements are rejected before delegation, so the resulting list
                            // never holds null entries.
                            check(reader.peek() != JsonToken.NULL) {
                                "Expected a BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}"
                            }
                            check(reader.peek() == JsonToken.BEGIN_OBJECT) {
                                "Expected a BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}"
                            }

                            // The record adapter consumes one whole object per call, which is what
                            // moves the loop on to the next element.
                            val tempReadingActionContentV2 = actionContentV2TypeAdapter.read(reader)
                            tmpActionContent.add(tempReadingActionContentV2)
                        }

                        reader.endArray()
                        // The default list is replaced only after the whole array has parsed
                        // without error.
                        actionContent = tmpActionContent
                    }
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()

        return ActionContentData(
            requestId = reqId,
            actionContentList = actionContent,
        )
    }

    /**
     * The output mirrors read: a null list is written as JSON null and an empty list as [], so
     * both survive a round trip.
     */
    override fun write(writer: JsonWriter, `object`: ActionContentData?) {
        if (`object` == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer.name("requestid")
        writer.value(`object`.requestId)

        writer.name("action_content_list")
        val actionContentList = `object`.actionContentList
        if (actionContentList == null) {
            writer.nullValue()
        } else {
            writer.beginArray()
            actionContentList.forEach { record ->
                actionContentV2TypeAdapter.write(writer, record)
            }
            writer.endArray()
        }
        writer.endObject()
    }
}
