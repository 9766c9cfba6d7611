/*
 * Reads and writes one content card as a JSON object with the keys id, title, description,
 * priority, image, link and create_time, and is the innermost step of the announcement parsing
 * chain. Reading starts from a no-argument ContentCard and walks the object once, assigning each
 * known key to a local. Absent keys keep their defaults, duplicated keys keep the last value, and
 * unknown keys are skipped. The numeric fields reject JSON null while the four text fields accept
 * it, and writing mirrors this by emitting explicit nulls only for the text fields.
 */
package com.dalveren.foody.driver.announcement

import app.announcement2.ContentCard
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class ContentCardTypeAdapter(val gson: Gson) : TypeAdapter<ContentCard>() {

    override fun read(reader: JsonReader): ContentCard? {
        // The null check happens before beginObject, so a card slot holding JSON null yields null
        // instead of failing.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        val defaultCard = ContentCard()
        var id = defaultCard.id
        var title = defaultCard.title
        var description = defaultCard.description
        var priority = defaultCard.priority
        var image = defaultCard.image
        var link = defaultCard.link
        var createTime = defaultCard.createTime

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "id" -> {
                    val ar = reader.peek()
                    // A NUMBER is read as a Long, and JSON null throws. Other tokens, such as a
                    // numeric string like "17", are parsed by Gson's Long adapter, giving 17.
                    when (ar) {
                        JsonToken.NUMBER -> {
                            id = reader.nextLong()
                        }
                        JsonToken.NULL -> {
                            throw IllegalStateException("Expected a NUMBER but was " + reader.peek() + " at path " + reader.path)
                        }
                        else -> {
                            id = TypeAdapters.LONG.read(reader) as Long
                        }
                    }
                }
                "title" -> {
                    val ar = reader.peek()
                    // Null is allowed and stored as null, and a STRING is taken as it is. Other
                    // scalars are converted to text by Gson's String adapter, so "title": 5 gives
                    // "5". The same rule repeats for description, image and link.
                    title = when (ar) {
                        JsonToken.NULL -> {
                            reader.nextNull()
                            null
                        }
                        JsonToken.STRING -> {
                            reader.nextString()
                        }
                        else -> {
                            TypeAdapters.STRING.read(reader)
                        }
                    }
                }
                "description" -> {
                    val ar = reader.peek()
                    description = when (ar) {
                        JsonToken.NULL -> {
                            reader.nextNull()
                            null
                        }
                        JsonToken.STRING -> {
                            reader.nextString()
                        }
                        else -> {
                            TypeAdapters.STRING.read(reader)
                        }
                    }
                }
                "priority" -> {
                    val ar = reader.peek()
                    // Same rule as id but read as an Int, so a value outside the Int range, such
                    // as 3000000000, fails instead of being truncated.
                    when (ar) {
                        JsonToken.NUMBER -> {
                            priority = reader.nextInt()
                        }
                        JsonToken.NULL -> {
                            throw IllegalStateException("Expected a NUMBER but was " + reader.peek() + " at path " + reader.path)
                        }
                        else -> {
                            priority = TypeAdapters.INTEGER.read(reader) as Int
                        }
                    }
                }
                "image" -> {
                    val ar = reader.peek()
                    image = when (ar) {
                        JsonToken.NULL -> {
                            reader.nextNull()
                            null
                        }
                        JsonToken.STRING -> {
                            reader.nextString()
                        }
                        else -> {
                            TypeAdapters.STRING.read(reader)
                        }
                    }
                }
                "link" -> {
                    val ar = reader.peek()
                    link = when (ar) {
                        JsonToken.NULL -> {
                            reader.nextNull()
                            null
                        }
                        JsonToken.STRING -> {
                            reader.nextString()
                        }
                        else -> {
                            TypeAdapters.STRING.read(reader)
                        }
                    }
                }
                "create_time" -> {
                    val ar = reader.peek()
                    // Read as a Long like id, and JSON null is likewise an error.
                    when (ar) {
                        JsonToken.NUMBER -> {
                            createTime = reader.nextLong()
                        }
                        JsonToken.NULL -> {
                            throw IllegalStateException("Expected a NUMBER but was " + reader.peek() + " at path " + reader.path)
                        }
                        else -> {
                            createTime = TypeAdapters.LONG.read(reader) as Long
                        }
                    }
                }
                else -> {
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Values are passed by position, so their order must match ContentCard's constructor
        // parameters.
        return ContentCard(id, title, description, priority, image, link, createTime)
    }

    override fun write(writer: JsonWriter, value: ContentCard?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        // Keys are always written in this fixed order. id, priority and create_time are written as
        // plain numbers, and each nullable text field is checked and written as an explicit null
        // when it is absent.
        writer.beginObject()
        writer.name("id")
        writer.value(value.id)
        writer.name("title")
        val _title = value.title
        if (_title == null) {
            writer.nullValue()
        } else {
            writer.value(_title)
        }
        writer.name("description")
        val _description = value.description
        if (_description == null) {
            writer.nullValue()
        } else {
            writer.value(_description)
        }
        writer.name("priority")
        writer.value(value.priority)
        writer.name("image")
        val _image = value.image
        if (_image == null) {
            writer.nullValue()
        } else {
            writer.value(_image)
        }
        writer.name("link")
        val _link = value.link
        if (_link == null) {
            writer.nullValue()
        } else {
            writer.value(_link)
        }
        writer.name("create_time")
        writer.value(value.createTime)
        writer.endObject()
    }
}
