package com.dalveren.foody.driver.test.pfbsearch.entity

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.dalveren.android.driver.KsonTypeAdapterFactory
import app.pfb.entity.EntityPFBItem

/**
 * Gson adapter for EntityPFBItem: reads and writes its fields by their @SerializedName keys, through the
 * adapter Gson builds next after KsonTypeAdapterFactory.
 */
class EntityPFBItemTypeAdapter(gson: Gson) : TypeAdapter<EntityPFBItem>() {

    private val delegate: TypeAdapter<EntityPFBItem> =
        gson.getDelegateAdapter(KsonTypeAdapterFactory, TypeToken.get(EntityPFBItem::class.java))

    override fun read(reader: JsonReader): EntityPFBItem? = delegate.read(reader)

    override fun write(writer: JsonWriter, value: EntityPFBItem?) = delegate.write(writer, value)
}
