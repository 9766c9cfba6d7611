package com.dalveren.foody.driver.ar.response

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.dalveren.android.driver.KsonTypeAdapterFactory
import app.order.ActionContentRecord

/**
 * Gson adapter for ActionContentRecord: reads and writes its fields by their @SerializedName keys, through the
 * adapter Gson builds next after KsonTypeAdapterFactory.
 */
class ActionContentV2TypeAdapter(gson: Gson) : TypeAdapter<ActionContentRecord>() {

    private val delegate: TypeAdapter<ActionContentRecord> =
        gson.getDelegateAdapter(KsonTypeAdapterFactory, TypeToken.get(ActionContentRecord::class.java))

    override fun read(reader: JsonReader): ActionContentRecord? = delegate.read(reader)

    override fun write(writer: JsonWriter, value: ActionContentRecord?) = delegate.write(writer, value)
}
