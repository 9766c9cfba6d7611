package com.dalveren.foody.driver.test.pfbsearch.entity

import app.pfb.entity.EntityPFBData
import app.pfb.entity.EntityPFBError
import app.pfb.entity.EntityPFBResp
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Reads and writes EntityPFBResp by its @SerializedName keys.
 */
class EntityPFBRespTypeAdapter(private val gson: Gson) : TypeAdapter<EntityPFBResp>() {

    private val entityPFBDataAdapter: TypeAdapter<EntityPFBData> by lazy { gson.getAdapter(EntityPFBData::class.java) }
    private val entityPFBErrorAdapter: TypeAdapter<EntityPFBError> by lazy { gson.getAdapter(EntityPFBError::class.java) }

    override fun write(writer: JsonWriter, value: EntityPFBResp?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("data")
        val data = value.data
        if (data == null) {
            writer.nullValue()
        } else {
            entityPFBDataAdapter.write(writer, data)
        }
        writer.name("error")
        val errorEntity = value.errorEntity
        if (errorEntity == null) {
            writer.nullValue()
        } else {
            entityPFBErrorAdapter.write(writer, errorEntity)
        }
        writer.endObject()
    }

    override fun read(reader: JsonReader): EntityPFBResp? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        // Absent keys keep the defaults of the no-argument EntityPFBResp; unknown keys are skipped.
        val default = EntityPFBResp()
        var data: EntityPFBData? = default.data
        var errorEntity: EntityPFBError? = default.errorEntity
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "data" -> {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull()
                        data = null
                    } else {
                        data = entityPFBDataAdapter.read(reader)
                    }
                }
                "error" -> {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull()
                        errorEntity = null
                    } else {
                        errorEntity = entityPFBErrorAdapter.read(reader)
                    }
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        // Built only after endObject, so malformed input never yields a partial object.
        return EntityPFBResp(
            data = data,
            errorEntity = errorEntity,
        )
    }
}
