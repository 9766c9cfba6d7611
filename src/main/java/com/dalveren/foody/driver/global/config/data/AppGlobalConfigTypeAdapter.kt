package com.dalveren.foody.driver.global.config.data

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.dalveren.android.driver.KsonTypeAdapterFactory
import app.config3.AppGlobalConfig

/**
 * Gson adapter for AppGlobalConfig: reads and writes its fields by their @SerializedName keys, through the
 * adapter Gson builds next after KsonTypeAdapterFactory.
 */
class AppGlobalConfigTypeAdapter(gson: Gson) : TypeAdapter<AppGlobalConfig>() {

    private val delegate: TypeAdapter<AppGlobalConfig> =
        gson.getDelegateAdapter(KsonTypeAdapterFactory, TypeToken.get(AppGlobalConfig::class.java))

    override fun read(reader: JsonReader): AppGlobalConfig? = delegate.read(reader)

    override fun write(writer: JsonWriter, value: AppGlobalConfig?) = delegate.write(writer, value)
}
