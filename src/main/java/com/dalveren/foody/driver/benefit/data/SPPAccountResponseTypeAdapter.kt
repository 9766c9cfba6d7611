package com.dalveren.foody.driver.benefit.data

import benefit.SppAccountData
import benefit.SppAccountResponse
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Reads and writes SppAccountResponse by its @SerializedName keys; data goes through the SppAccountData adapter.
 */
class SPPAccountResponseTypeAdapter(private val gson: Gson) : TypeAdapter<SppAccountResponse>() {

    private val sppAccountDataAdapter: TypeAdapter<SppAccountData> by lazy { gson.getAdapter(SppAccountData::class.java) }

    override fun write(writer: JsonWriter, value: SppAccountResponse?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("code")
        val code = value.code
        if (code == null) {
            writer.nullValue()
        } else {
            writer.value(code)
        }
        writer.name("msg")
        val msg = value.msg
        if (msg == null) {
            writer.nullValue()
        } else {
            writer.value(msg)
        }
        writer.name("data")
        val data = value.data
        if (data == null) {
            writer.nullValue()
        } else {
            sppAccountDataAdapter.write(writer, data)
        }
        writer.endObject()
    }

    override fun read(reader: JsonReader): SppAccountResponse? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        // Absent keys keep the defaults of the no-argument SppAccountResponse; unknown keys are skipped.
        val default = SppAccountResponse()
        var code: Int? = default.code
        var msg: String? = default.msg
        var data: SppAccountData? = default.data
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "code" -> {
                    code = when (reader.peek()) {
                        JsonToken.NUMBER -> reader.nextInt()
                        JsonToken.NULL -> {
                            reader.nextNull()
                            null
                        }
                        else -> TypeAdapters.INTEGER.read(reader) as Int?
                    }
                }
                "msg" -> {
                    msg = when (reader.peek()) {
                        JsonToken.STRING -> reader.nextString()
                        JsonToken.NULL -> {
                            reader.nextNull()
                            null
                        }
                        else -> TypeAdapters.STRING.read(reader) as String?
                    }
                }
                "data" -> {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull()
                        data = null
                    } else {
                        data = sppAccountDataAdapter.read(reader)
                    }
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        // Built only after endObject, so malformed input never yields a partial object.
        return SppAccountResponse(
            code = code,
            msg = msg,
            data = data,
        )
    }
}
