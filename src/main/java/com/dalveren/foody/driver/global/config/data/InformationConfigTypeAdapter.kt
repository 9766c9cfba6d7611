/*
 * Converts an InformationConfig to and from a JSON object with two string keys, each mapped onto
 * one property. Reading begins from a default InformationConfig and replaces a property only when
 * its key appears. Unknown keys are skipped. Writing emits both keys every time. The key names and
 * property names differ, so read and write must keep the same pairing.
 */
package com.dalveren.foody.driver.global.config.data

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonToken
import app.config3.InformationConfig
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class InformationConfigTypeAdapter(private val gson: Gson) : TypeAdapter<InformationConfig>() {
    override fun read(reader: JsonReader): InformationConfig? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        var df = InformationConfig()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "information_url" -> {
                    // The JSON key "information_url" fills termsUrl, not a property of a similar
                    // name. The write method uses the same pairing, so a value survives a round
                    // trip.
                    df = df.copy(
                        termsUrl = if (reader.peek() == JsonToken.STRING) {
                            reader.nextString()
                        } else if (reader.peek() == JsonToken.NULL) {
                            // An explicit null fails, naming the path such as $.information_url.
                            // Silently clearing the URL is not allowed.
                            throw IllegalStateException("Expected a STRING but was ${reader.peek()} at path ${reader.getPath()}")
                        } else {
                            // Numbers and booleans are accepted as their text form, e.g. 7 becomes
                            // "7".
                            TypeAdapters.STRING.read(reader) as String
                        }
                    )
                }
                "broken_vehicle_restriction_tips_help_url" -> {
                    // The same string rules apply to the second key, which fills
                    // brokenVehicleRestrictionTipsUrl.
                    df = df.copy(
                        brokenVehicleRestrictionTipsUrl = if (reader.peek() == JsonToken.STRING) {
                            reader.nextString()
                        } else if (reader.peek() == JsonToken.NULL) {
                            throw IllegalStateException("Expected a STRING but was ${reader.peek()} at path ${reader.path}")
                        } else {
                            TypeAdapters.STRING.read(reader) as String
                        }
                    )
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return df
    }

    override fun write(writer: JsonWriter, obj: InformationConfig?) {
        if (obj == null) {
            writer.nullValue()
            return
        }
        // Both keys are written in a fixed order, whichever of them were present when the object
        // was read.
        writer.beginObject()
        writer.name("information_url")
        writer.value(obj.termsUrl)
        writer.name("broken_vehicle_restriction_tips_help_url")
        writer.value(obj.brokenVehicleRestrictionTipsUrl)
        writer.endObject()
    }
}
