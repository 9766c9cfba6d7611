/*
 * Converts a FeedbackConfig to and from a JSON object through Gson's streaming reader and writer.
 * Reading starts from a default FeedbackConfig and changes only feedbackUrl, when the
 * "feedback_url" key appears. Other keys are skipped. Writing always emits that single key.
 */
package com.dalveren.foody.driver.global.config.data

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonToken
import app.config3.FeedbackConfig
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class FeedbackConfigTypeAdapter(private val gson: Gson) : TypeAdapter<FeedbackConfig>() {
    override fun read(reader: JsonReader): FeedbackConfig? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        // Starting from the no-argument instance means a missing key leaves the data-class default
        // in place. Each match replaces df with a copy.
        var df = FeedbackConfig()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "feedback_url" -> {
                    if (reader.peek() == JsonToken.STRING) {
                        val feedbackUrl = reader.nextString()
                        df = df.copy(feedbackUrl = feedbackUrl)
                    } else if (reader.peek() == JsonToken.NULL) {
                        // An explicit JSON null is rejected, with the reader path in the message,
                        // rather than stored.
                        throw IllegalStateException("Expected a STRING but was ${reader.peek()} at path ${reader.getPath()}")
                    } else {
                        // Other tokens are coerced to text, so 42 becomes "42" and true becomes
                        // "true". An object or array throws instead.
                        val feedbackUrl = TypeAdapters.STRING.read(reader) as String
                        df = df.copy(feedbackUrl = feedbackUrl)
                    }
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return df
    }

    override fun write(writer: JsonWriter, obj: FeedbackConfig?) {
        if (obj == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("feedback_url")
        writer.value(obj.feedbackUrl)
        writer.endObject()
    }
}
