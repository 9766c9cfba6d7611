/*
 * Gson adapter that converts ChatQuickReplyConfig to and from a JSON object whose only field is
 * the "text" string. read turns JSON null into a null config. It skips unknown keys and keeps the
 * default text when "text" is absent. write mirrors this by emitting null or a one-field object.
 */
package com.dalveren.foody.driver.im.data

import app.chat3.ChatQuickReplyConfig
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class ChatQuickReplyConfigTypeAdapter(private val gson: Gson): TypeAdapter<ChatQuickReplyConfig>() {

    override fun read(reader: JsonReader): ChatQuickReplyConfig? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }

        // Starting from a default-constructed config's text means a missing "text" key yields that
        // default.
        var id: String = ChatQuickReplyConfig().text
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "text" -> {
                    id = when (reader.peek()) {
                        JsonToken.STRING -> reader.nextString()
                        // An explicit null for "text" is rejected. Numbers and booleans go to the
                        // else branch, which returns their text form.
                        JsonToken.NULL -> throw IllegalStateException("Expected a ${JsonToken.STRING} but was " +
                                "${reader.peek()} at path ${reader.path}")
                        else -> TypeAdapters.STRING.read(reader) as String
                    }
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return ChatQuickReplyConfig(id)
    }

    override fun write(writer: JsonWriter, user: ChatQuickReplyConfig?) {
        user ?: run {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("text")
        writer.value(user.text)
        writer.endObject()
    }
}
