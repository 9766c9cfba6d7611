/*
 * Converts an announcement content object to and from JSON using Gson's streaming API, with the
 * keys content_cards and has_more. Each element of the card array is handed to a
 * ContentCardTypeAdapter built from the same Gson. Reading starts from the values of a no-argument
 * AnnouncementContent and overwrites them only for keys that are present. A missing key therefore
 * keeps its default, a repeated key keeps its last value, and unknown keys are skipped.
 */
package com.dalveren.foody.driver.announcement

import app.announcement2.AnnouncementContent
import app.announcement2.ContentCard
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class AnnouncementContentTypeAdapter(private val gson: Gson) :
    TypeAdapter<AnnouncementContent>() {

    /**
     * Built on first use and then reused for every card this adapter reads or writes.
     */
    private val contentCardTypeAdapter: TypeAdapter<ContentCard> by lazy { ContentCardTypeAdapter(gson) }

    override fun read(reader: JsonReader): AnnouncementContent? {
        // A top-level JSON null is consumed and returns null instead of an object.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        val defaultContent = AnnouncementContent()
        var contentCards: List<ContentCard> = defaultContent.contentCards
        var hasMore = defaultContent.hasMore

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "content_cards" -> {
                    var ar = reader.peek()
                    if (ar == JsonToken.BEGIN_ARRAY) {
                        // A fresh list replaces the default list even for an empty array, so
                        // "content_cards": [] gives an empty list.
                        contentCards = ArrayList<ContentCard>()
                        reader.beginArray()
                        while (reader.hasNext()) {
                            ar = reader.peek()
                            // Only objects are accepted as elements. A null or a scalar inside the
                            // array throws, so the card adapter's own null handling is never
                            // reached from here.
                            if (ar == JsonToken.BEGIN_OBJECT) {
                                val _content_cards_ele = contentCardTypeAdapter.read(reader)
                                contentCards.add(_content_cards_ele)
                            } else {
                              throw IllegalStateException("Expected a BEGIN_OBJECT but was " + reader.peek() + " at path " + reader.path)
                            }
                        }
                        reader.endArray()
                    } else {
                      throw IllegalStateException("Expected a BEGIN_ARRAY but was " + reader.peek() + " at path " + reader.path)
                    }
                }

                "has_more" -> {
                    val ar = reader.peek()
                    // JSON null is rejected here. Other non-boolean tokens go to Gson's built-in
                    // Boolean adapter, so "has_more": "true" reads as true.
                    hasMore = when (ar) {
                        JsonToken.BOOLEAN -> {
                            reader.nextBoolean()
                        }
                        JsonToken.NULL -> {
                            throw IllegalStateException("Expected a BOOLEAN but was " + reader.peek() + " at path " + reader.path)
                        }
                        else -> {
                            TypeAdapters.BOOLEAN.read(reader) as Boolean
                        }
                    }
                }

                else -> {
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AnnouncementContent(contentCards, hasMore)
    }

    override fun write(writer: JsonWriter, value: AnnouncementContent?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        // Both keys are always written in this order, and each card goes through the shared card
        // adapter.
        writer.beginObject()
        writer.name("content_cards")
        val _content_cards = value.contentCards
        writer.beginArray()
        for (_content_cards_item in _content_cards) {
            contentCardTypeAdapter.write(writer, _content_cards_item)
        }
        writer.endArray()
        writer.name("has_more")
        writer.value(value.hasMore)
        writer.endObject()
    }
}
