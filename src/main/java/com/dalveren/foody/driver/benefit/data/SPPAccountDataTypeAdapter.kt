package com.dalveren.foody.driver.benefit.data

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.dalveren.android.driver.KsonTypeAdapterFactory
import benefit.SppAccountData

/**
 * Gson adapter for SppAccountData: reads and writes its fields by their @SerializedName keys, through the
 * adapter Gson builds next after KsonTypeAdapterFactory.
 */
class SPPAccountDataTypeAdapter(gson: Gson) : TypeAdapter<SppAccountData>() {

    private val delegate: TypeAdapter<SppAccountData> =
        gson.getDelegateAdapter(KsonTypeAdapterFactory, TypeToken.get(SppAccountData::class.java))

    override fun read(reader: JsonReader): SppAccountData? = delegate.read(reader)

    override fun write(writer: JsonWriter, value: SppAccountData?) = delegate.write(writer, value)
}
