/*
 * Converts DirectionsResponse to and from JSON with Gson's streaming API, keeping only its status
 * field. write emits an object holding just status, and read walks the object's fields, takes
 * status, skips every other value, then builds a new DirectionsResponse from the result.
 */
package com.dalveren.foody.driver.global.init.tasks.network.interceptor

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonToken
import app.network8.DirectionsResponse
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.io.IOException

class DirectionsResponseTypeAdapter(val gson: Gson) :
    TypeAdapter<DirectionsResponse>() {

    @Throws(IOException::class)
    override fun write(out: JsonWriter, obj: DirectionsResponse?) {
        if (obj == null) {
            out.nullValue()
        } else {
            out.beginObject()
            out.name("status").value(obj.status)
            out.endObject()
        }
    }

    @Throws(IOException::class)
    override fun read(reader: JsonReader): DirectionsResponse? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        // Starts from the status of a default-constructed DirectionsResponse, so a JSON object
        // with no status key still yields that default.
        var builderStatus: String = DirectionsResponse().status

        reader.beginObject()
        while (reader.hasNext()) {
            if (reader.nextName() == "status") {
                if (reader.peek() == JsonToken.STRING) {
                    builderStatus = reader.nextString()
                } else if (reader.peek() == JsonToken.NULL) {
                    // An explicit JSON null for status is rejected instead of being stored as
                    // null.
                    throw IllegalStateException("Expected a " + JsonToken.STRING + " but was " + reader.peek() + " at path " + reader.path)
                } else {
                    // Any other token is read through TypeAdapters.STRING, and the cast throws if that
                    // gives something other than a String.
                    builderStatus = TypeAdapters.STRING.read(reader) as String
                }
            } else {
                // Skipping each unread value, including whole nested objects and arrays, leaves
                // the reader at the next name.
                reader.skipValue()
            }
        }
        reader.endObject()

        return DirectionsResponse(builderStatus)
    }
}
