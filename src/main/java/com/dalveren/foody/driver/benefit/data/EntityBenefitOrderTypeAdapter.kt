package com.dalveren.foody.driver.benefit.data

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.dalveren.android.driver.KsonTypeAdapterFactory
import benefit.EntityBenefitOrder

/**
 * Gson adapter for EntityBenefitOrder: reads and writes its fields by their @SerializedName keys, through the
 * adapter Gson builds next after KsonTypeAdapterFactory.
 */
class EntityBenefitOrderTypeAdapter(gson: Gson) : TypeAdapter<EntityBenefitOrder>() {

    private val delegate: TypeAdapter<EntityBenefitOrder> =
        gson.getDelegateAdapter(KsonTypeAdapterFactory, TypeToken.get(EntityBenefitOrder::class.java))

    override fun read(reader: JsonReader): EntityBenefitOrder? = delegate.read(reader)

    override fun write(writer: JsonWriter, value: EntityBenefitOrder?) = delegate.write(writer, value)
}
