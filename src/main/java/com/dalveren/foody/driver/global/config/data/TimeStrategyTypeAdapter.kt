/*
 * Reads and writes a TimeStrategy as a JSON object with one interval key. read keeps the default
 * of 5 when that key is absent and skips any other key, and write always emits the key.
 */
package com.dalveren.foody.driver.global.config.data

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException

class TimeStrategyTypeAdapter(@JvmField val gson: Gson) : TypeAdapter<TimeStrategy>() {
  @Throws(IOException::class)
  override fun read(`in`: JsonReader): TimeStrategy? {
    if (`in`.peek() == JsonToken.NULL) {
      `in`.nextNull()
      return null
    }
    // The fallback comes from a fresh TimeStrategy, so it stays in step with the data class
    // default.
    var interval: Long = TimeStrategy().interval
    `in`.beginObject()
    while (`in`.hasNext()) {
      val name: String? = `in`.nextName()
      // An explicit null interval throws rather than keeping the default, while a quoted numeral
      // such as "10" is parsed by the LONG adapter.
      when (name) {
        "interval" -> interval = (if (`in`.peek() !== JsonToken.NUMBER)
          if (`in`.peek() === JsonToken.NULL)
            throw IllegalStateException("Expected a NUMBER but was ${`in`.peek()} at path ${`in`.path}")
          else
            TypeAdapters.LONG.`read`(`in`) as Long
        else
          `in`.nextLong())
        else -> `in`.skipValue()
      }
    }
    `in`.endObject()
    return TimeStrategy(interval)
  }

  @Throws(IOException::class)
  override fun write(out: JsonWriter, value: TimeStrategy?) {
    if (value == null) {
      out.nullValue()
      return
    }
    out.beginObject()
    out.name("interval")
    out.value(value.interval)
    out.endObject()
  }
}
