/*
 * Reads and writes OrderTypeIntervalItem as a two-field JSON object keyed "type" and "interval",
 * the same names its SerializedName annotations give. read starts from the item's defaults,
 * overwrites only the keys that are present and skips unknown ones, so the result is always
 * non-null unless the token itself is null.
 */
package com.dalveren.foody.driver.global.config.data

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException

class OrderTypeIntervalItemTypeAdapter(
  private val gson: Gson
) : TypeAdapter<OrderTypeIntervalItem>() {

  @Throws(IOException::class)
  override fun write(
    writer: JsonWriter,
    obj: OrderTypeIntervalItem?
  ) {
    if (obj == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("type")
    writer.value(obj.orderType)
    writer.name("interval")
    writer.value(obj.interval)
    writer.endObject()
  }

  @Throws(IOException::class)
  override fun read(reader: JsonReader): OrderTypeIntervalItem? {
    if (reader.peek() == JsonToken.NULL) {
      reader.nextNull()
      return null
    }
    val default = OrderTypeIntervalItem()
    var orderType = default.orderType
    var interval = default.interval
    reader.beginObject()
    while (reader.hasNext()) {
      val key = reader.nextName()
      when (key) {
        "type" -> {
          orderType = when (reader.peek()) {
            // nextInt rejects values outside Int range or with a fraction, such as 3000000000 or
            // 1.5. A quoted numeral like "3" is accepted through Gson's INTEGER adapter.
            JsonToken.NUMBER -> reader.nextInt()
            JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
            else -> TypeAdapters.INTEGER.read(reader) as Int
          }
        }
        "interval" -> {
          interval = when (reader.peek()) {
            JsonToken.NUMBER -> reader.nextLong()
            JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
            else -> TypeAdapters.LONG.read(reader) as Long
          }
        }
        else -> reader.skipValue()
      }
    }
    reader.endObject()
    // For example, {"type":5} yields OrderTypeIntervalItem(5, 10).
    return OrderTypeIntervalItem(orderType, interval)
  }
}
