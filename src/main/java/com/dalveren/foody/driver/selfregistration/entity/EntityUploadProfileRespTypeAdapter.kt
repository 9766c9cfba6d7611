/*
 * Serialises EntityUploadProfileResp, a two-field response holding an integer code and a text
 * message, with Gson's streaming reader and writer. read starts from the entity's default values,
 * replaces only the keys it finds, and skips any others, so extra fields in a response do not
 * break parsing. write mirrors read, always writing both keys. A null entity becomes JSON null in
 * both directions.
 */
package com.dalveren.foody.driver.selfregistration.entity

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonToken
import entity.EntityUploadProfileResp
import java.io.IOException
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * Hand-written Gson adapter for `EntityUploadProfileResp`, mapping the keys "code" and "msg".
 */
class EntityUploadProfileRespTypeAdapter(val gson: Gson) :
    TypeAdapter<EntityUploadProfileResp>() {
    @Throws(IOException::class)
    override fun read(reader: JsonReader): EntityUploadProfileResp? {

        // Consumes the null token before returning, so a caller reading an array or enclosing
        // object can keep going.
        if (reader.peek() === JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        // Fields missing from the JSON keep the entity's default values
        val defaults = EntityUploadProfileResp()
        var codeTmp: Int? = defaults.code
        var msgTmp: String? = defaults.msg
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "code" -> codeTmp = when (reader.peek()) {
                    JsonToken.NULL -> {
                        reader.nextNull()
                        null
                    }
                    JsonToken.NUMBER -> reader.nextInt()
                    else -> TypeAdapters.INTEGER.read(reader) as Int?
                }
                "msg" -> msgTmp = when (reader.peek()) {
                    JsonToken.STRING -> reader.nextString()
                    JsonToken.NULL -> {
                        reader.nextNull()
                        null
                    }
                    else -> TypeAdapters.STRING.read(reader)
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        // The result is always a new object, even if no keys matched. For example, {} yields the
        // same code and msg as EntityUploadProfileResp().
        return EntityUploadProfileResp(codeTmp, msgTmp)
    }

    @Throws(IOException::class)
    override fun write(writer: JsonWriter, obj: EntityUploadProfileResp?) {
        if (obj == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("code")
        if (obj.code == null) {
            writer.nullValue()
        } else {
            writer.value(obj.code)
        }
        writer.name("msg")
        if (obj.msg == null) {
            writer.nullValue()
        } else {
            writer.value(obj.msg)
        }
        writer.endObject()
    }
}
