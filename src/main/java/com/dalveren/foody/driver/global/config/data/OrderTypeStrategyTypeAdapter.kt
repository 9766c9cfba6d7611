/*
 * Serialises OrderTypeStrategy as an object holding one array, "interval_list", and hands each
 * element to OrderTypeIntervalItemTypeAdapter for both writing and reading. On read, a missing
 * "interval_list" keeps the ten-entry default list. A present one replaces that list entirely, so
 * an empty array yields an empty list rather than the defaults.
 */
package com.dalveren.foody.driver.global.config.data

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException

class OrderTypeStrategyTypeAdapter(
  private val gson: Gson
) : TypeAdapter<OrderTypeStrategy>() {

  /**
   * The item adapter is created on first use and then reused for every element in later reads and
   * writes.
   */
  private val orderTypeIntervalItemTypeAdapter: TypeAdapter<OrderTypeIntervalItem> by lazy {
    OrderTypeIntervalItemTypeAdapter(gson)
  }

  @Throws(IOException::class)
  override fun write(
    writer: JsonWriter,
    obj: OrderTypeStrategy?
  ) {
    if (obj == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("interval_list")
    writer.beginArray()
    for (item in obj.intervalList) {
      orderTypeIntervalItemTypeAdapter.write(writer, item)
    }
    writer.endArray()
    writer.endObject()
  }

  @Throws(IOException::class)
  override fun read(reader: JsonReader): OrderTypeStrategy? {
    if (reader.peek() == JsonToken.NULL) {
      reader.nextNull()
      return null
    }
    var intervalList: List<OrderTypeIntervalItem> = OrderTypeStrategy().intervalList
    reader.beginObject()
    while (reader.hasNext()) {
      val key = reader.nextName()
      when (key) {
        "interval_list" -> {
          // Any value other than an array, including null, throws, so the list can never be set to
          // null.
          if (reader.peek() != JsonToken.BEGIN_ARRAY) {
            throw IllegalStateException("Expected a BEGIN_ARRAY but was ${reader.peek()} at path ${reader.path}")
          }
          val items = mutableListOf<OrderTypeIntervalItem>()
          // The new list is assigned before it is filled and the items are added in place, so a
          // second "interval_list" key replaces the first.
          intervalList = items
          reader.beginArray()
          while (reader.hasNext()) {
            if (reader.peek() != JsonToken.BEGIN_OBJECT) {
              throw IllegalStateException("Expected a BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
            }
            // The BEGIN_OBJECT check above means this read never takes its null branch, so every
            // item added to the list is non-null.
            val item: OrderTypeIntervalItem = orderTypeIntervalItemTypeAdapter.read(reader)
            items.add(item)
          }
          reader.endArray()
        }
        else -> reader.skipValue()
      }
    }
    reader.endObject()
    return OrderTypeStrategy(intervalList)
  }
}
