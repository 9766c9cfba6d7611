/*
 * Converts the response wrapper with the keys code, msg and data to and from JSON. The data object
 * is delegated to an AnnouncementContentTypeAdapter, which in turn delegates each card, so one
 * read walks the response, its content and its cards in a single pass over the stream. Fields
 * start from a no-argument AnnouncementResp and are overwritten only by keys that appear. Unknown
 * keys are skipped, and for a repeated key the last value wins.
 */
package com.dalveren.foody.driver.announcement

import app.announcement2.AnnouncementContent
import app.announcement2.AnnouncementResp
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class AnnouncementRespTypeAdapter(private val gson: Gson) : TypeAdapter<AnnouncementResp>() {

    /**
     * Created on first use and kept for the life of this adapter.
     */
    private val announcementContentTypeAdapter: TypeAdapter<AnnouncementContent> by lazy { AnnouncementContentTypeAdapter(gson) }

    override fun read(reader: JsonReader): AnnouncementResp? {
        // A top-level JSON null is consumed and returns null before any object parsing starts.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        val defaultResp = AnnouncementResp()
        var code = defaultResp.code
        var msg = defaultResp.msg
        var data = defaultResp.data

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "code" -> {
                    val ar = reader.peek()
                    // JSON null is rejected and a NUMBER is read directly. Anything else goes to
                    // Gson's Integer adapter, so "code": "200" becomes 200, while a non-numeric
                    // string throws.
                    when (ar) {
                        JsonToken.NUMBER -> {
                            code = reader.nextInt()
                        }
                        JsonToken.NULL -> {
                            throw IllegalStateException("Expected a NUMBER but was " + reader.peek() + " at path " + reader.path)
                        }
                        else -> {
                            code = TypeAdapters.INTEGER.read(reader) as Int
                        }
                    }
                }

                "msg" -> {
                    val ar = reader.peek()
                    // Unlike data, a null msg is an error. A number or boolean is turned into its
                    // text by Gson's String adapter, so 42 becomes "42".
                    msg = if (ar == JsonToken.NULL) {
                      throw IllegalStateException("Expected a STRING but was " + reader.peek() + " at path " + reader.path)
                    } else if (ar == JsonToken.STRING) {
                        reader.nextString()
                    } else {
                        TypeAdapters.STRING.read(reader) as String
                    }
                }

                "data" -> {
                    val ar = reader.peek()
                    // data is the only nullable field here. JSON null sets it to null, an object
                    // is parsed by the content adapter, and any other token fails.
                    data = when (ar) {
                        JsonToken.NULL -> {
                            reader.nextNull()
                            null
                        }
                        JsonToken.BEGIN_OBJECT -> {
                            announcementContentTypeAdapter.read(reader)
                        }
                        else -> {
                          throw IllegalStateException("Expected a BEGIN_OBJECT but was " + reader.peek() + " at path " + reader.path)
                        }
                    }
                }

                else -> {
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AnnouncementResp(code, msg, data)
    }

    override fun write(writer: JsonWriter, value: AnnouncementResp?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("code")
        writer.value(value.code)
        writer.name("msg")
        writer.value(value.msg)
        writer.name("data")
        val _data = value.data
        // A null data is written as an explicit JSON null, so the data key is still emitted.
        if (_data == null) {
            writer.nullValue()
        } else {
            announcementContentTypeAdapter.write(writer, _data)
        }
        writer.endObject()
    }
}
