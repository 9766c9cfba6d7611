package com.dalveren.foody.driver.benefit.data

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.dalveren.android.driver.KsonTypeAdapterFactory
import benefit.SppAccountResponse

/**
 * Gson adapter for SppAccountResponse: reads and writes its fields by their @SerializedName keys, through the
 * adapter Gson builds next after KsonTypeAdapterFactory.
 */
class SPPAccountResponseTypeAdapter(gson: Gson) : TypeAdapter<SppAccountResponse>() {

    private val delegate: TypeAdapter<SppAccountResponse> =
        gson.getDelegateAdapter(KsonTypeAdapterFactory, TypeToken.get(SppAccountResponse::class.java))

    override fun read(reader: JsonReader): SppAccountResponse? = delegate.read(reader)

    override fun write(writer: JsonWriter, value: SppAccountResponse?) = delegate.write(writer, value)
}
