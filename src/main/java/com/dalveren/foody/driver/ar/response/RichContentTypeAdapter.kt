/*
 * Converts RichContent to and from a JSON object with the keys image, original_price,
 * promotion_price and discount, using Gson's streaming reader and writer. read goes through the
 * object's keys once. It parses each known key into a local variable that starts from a default
 * instance's value, skips unknown keys, and builds the result from those locals. write emits the
 * same four keys. A JSON null in place of the whole object maps to a null RichContent in both
 * directions.
 */
package com.dalveren.foody.driver.ar.response

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class RichContentTypeAdapter(private val gson: Gson) : TypeAdapter<RichContent>() {

    override fun read(reader: JsonReader): RichContent? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        // The default RichContent only seeds each local's starting value, so a key missing from
        // the JSON keeps the class default rather than failing.
        val obj = RichContent()
        reader.beginObject()
        var original_price = obj.original_price
        var promotion_price = obj.promotion_price
        var discount = obj.discount
        var image = obj.image
        while (reader.hasNext()) {
            val name = reader.nextName()
            when (name) {
                "original_price" -> {
                    // A quoted number such as "1500" is a STRING token, not a NUMBER, so it goes
                    // through Gson's LONG adapter, which parses it to 1500L; an explicit JSON null
                    // for this field throws IllegalStateException instead of being stored.
                    if (reader.peek() != JsonToken.NUMBER) {
                        if (reader.peek() != JsonToken.NULL) {
                            original_price = TypeAdapters.LONG.read(reader) as Long
                        } else {
                            throw IllegalStateException("Expected a NUMBER but was " + reader.peek() + " at path " + reader.path)
                        }
                    } else {
                        original_price = reader.nextLong()
                    }
                }
                "promotion_price" -> {
                    if (reader.peek() != JsonToken.NUMBER) {
                        if (reader.peek() != JsonToken.NULL) {
                            promotion_price = TypeAdapters.LONG.read(reader) as Long
                        } else {
                            throw IllegalStateException("Expected a NUMBER but was " + reader.peek() + " at path " + reader.path)
                        }
                    } else {
                        promotion_price = reader.nextLong()
                    }
                }
                "discount" -> {
                    if (reader.peek() != JsonToken.NUMBER) {
                        if (reader.peek() != JsonToken.NULL) {
                            discount = TypeAdapters.LONG.read(reader) as Long
                        } else {
                            throw IllegalStateException("Expected a NUMBER but was " + reader.peek() + " at path " + reader.path)
                        }
                    } else {
                        discount = reader.nextLong()
                    }
                }
                "image" -> {
                    // Tokens other than a string or null go through Gson's STRING adapter, which
                    // turns them into text, so a number 42 becomes "42" and true becomes "true".
                    if (reader.peek() != JsonToken.STRING) {
                        if (reader.peek() != JsonToken.NULL) {
                            image = TypeAdapters.STRING.read(reader) as String
                        } else {
                            throw IllegalStateException("Expected a STRING but was " + reader.peek() + " at path " + reader.path)
                        }
                    } else {
                        image = reader.nextString()
                    }
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        // The result is a new instance built from the locals; the default obj above is never
        // returned.
        return RichContent(
            image = image,
            original_price = original_price,
            promotion_price = promotion_price,
            discount = discount
        )
    }

    override fun write(writer: JsonWriter, obj: RichContent?) {
        if (obj == null) {
            writer.nullValue()
            return
        }
        // All four keys are written in this fixed order whatever order read met them in, and read
        // accepts any order, so the written form reads back.
        writer.beginObject()
        writer.name("image")
        writer.value(obj.image)
        writer.name("original_price")
        writer.value(obj.original_price)
        writer.name("promotion_price")
        writer.value(obj.promotion_price)
        writer.name("discount")
        writer.value(obj.discount)
        writer.endObject()
    }
}
