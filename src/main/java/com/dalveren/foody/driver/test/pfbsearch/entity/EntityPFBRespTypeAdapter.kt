package com.dalveren.foody.driver.test.pfbsearch.entity

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.dalveren.android.driver.KsonTypeAdapterFactory
import app.pfb.entity.EntityPFBResp

/**
 * Gson adapter for EntityPFBResp: reads and writes its fields by their @SerializedName keys, through the
 * adapter Gson builds next after KsonTypeAdapterFactory.
 */
class EntityPFBRespTypeAdapter(gson: Gson) : TypeAdapter<EntityPFBResp>() {

    private val delegate: TypeAdapter<EntityPFBResp> =
        gson.getDelegateAdapter(KsonTypeAdapterFactory, TypeToken.get(EntityPFBResp::class.java))

    override fun read(reader: JsonReader): EntityPFBResp? = delegate.read(reader)

    override fun write(writer: JsonWriter, value: EntityPFBResp?) = delegate.write(writer, value)
}
