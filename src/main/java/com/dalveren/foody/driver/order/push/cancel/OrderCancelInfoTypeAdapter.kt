package com.dalveren.foody.driver.order.push.cancel

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.dalveren.android.driver.KsonTypeAdapterFactory
import ordercancel.OrderCancelInfo

/**
 * Gson adapter for OrderCancelInfo: reads and writes its fields by their @SerializedName keys, through the
 * adapter Gson builds next after KsonTypeAdapterFactory.
 */
class OrderCancelInfoTypeAdapter(gson: Gson) : TypeAdapter<OrderCancelInfo>() {

    private val delegate: TypeAdapter<OrderCancelInfo> =
        gson.getDelegateAdapter(KsonTypeAdapterFactory, TypeToken.get(OrderCancelInfo::class.java))

    override fun read(reader: JsonReader): OrderCancelInfo? = delegate.read(reader)

    override fun write(writer: JsonWriter, value: OrderCancelInfo?) = delegate.write(writer, value)
}
