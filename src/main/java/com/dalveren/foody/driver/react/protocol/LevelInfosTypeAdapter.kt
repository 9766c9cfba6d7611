/*
 * Reads and writes LevelInfos as JSON, handling its two integer levels directly and passing each
 * element of the data list to DetailInfoTypeAdapter. Reading follows the same pattern: defaults
 * fill absent keys, unknown keys are skipped, and null is refused for the level numbers but
 * allowed for data. Writing emits all three keys, with data written as an array or as JSON null.
 */
package com.dalveren.foody.driver.react.protocol

import api.model.DetailInfo
import api.model.LevelInfos
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.io.IOException
import java.util.ArrayList

/**
 * LevelInfos 的 Gson 读写适配器
 */
class LevelInfosTypeAdapter(private val gson: Gson) : TypeAdapter<LevelInfos>() {
  /**
   * The adapter is created on first use and then reused for every list element, in both read and
   * write.
   */
  private val detailInfoAdapter : TypeAdapter<DetailInfo> by lazy { DetailInfoTypeAdapter(gson) }

  @Throws(IOException::class)
  override fun read(reader: JsonReader): LevelInfos? {
    if (reader.peek() === JsonToken.NULL) {
      reader.nextNull()
      return null
    }
    // 缺失的字段沿用默认值
    val defaultValue = LevelInfos()
    var currentLevel = defaultValue.currentLevel
    var activeLevel = defaultValue.activeLevel
    var data = defaultValue.data
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.nextName()) {
        "currentLevel" -> {
          // nextInt fails on fractional or out-of-range numbers; other non-null tokens, such as
          // the string "3", are parsed by Gson's INTEGER adapter, which throws if the text is not
          // an integer.
          currentLevel = when (reader.peek()) {
            JsonToken.NUMBER -> reader.nextInt()
            JsonToken.NULL -> throw IllegalStateException(
                "Expected a ${JsonToken.NUMBER} but was ${reader.peek()} at path ${reader.path}")
            else -> TypeAdapters.INTEGER.read(reader) as Int
          }
        }
        "activeLevel" -> {
          activeLevel = when (reader.peek()) {
            JsonToken.NUMBER -> reader.nextInt()
            JsonToken.NULL -> throw IllegalStateException(
                "Expected a ${JsonToken.NUMBER} but was ${reader.peek()} at path ${reader.path}")
            else -> TypeAdapters.INTEGER.read(reader) as Int
          }
        }
        "data" -> {
          // data accepts only null or an array; an object or a plain value here throws.
          data = when (reader.peek()) {
            JsonToken.NULL -> {
              reader.nextNull()
              null
            }
            JsonToken.BEGIN_ARRAY -> {
              val list = ArrayList<DetailInfo>()
              reader.beginArray()
              while (reader.hasNext()) {
                // Every element must be an object, so the list never holds a null produced from a
                // JSON null element.
                if (reader.peek() !== JsonToken.BEGIN_OBJECT) throw IllegalStateException(
                    "Expected a ${JsonToken.BEGIN_OBJECT} but was ${reader.peek()} at path ${reader.path}")
                list.add(detailInfoAdapter.read(reader))
              }
              reader.endArray()
              // An empty array gives an empty list, which stays distinct from a null data field.
              list
            }
            else -> throw IllegalStateException(
                "Expected a ${JsonToken.BEGIN_ARRAY} but was ${reader.peek()} at path ${reader.path}")
          }
        }
        else -> {
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return LevelInfos(
        currentLevel,
        activeLevel,
        data,
    )
  }

  @Throws(IOException::class)
  override fun write(writer: JsonWriter, value: LevelInfos?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("currentLevel")
    // The Int is widened to Long to match the JsonWriter.value overload; the number written does
    // not change.
    writer.value(value.currentLevel.toLong())
    writer.name("activeLevel")
    writer.value(value.activeLevel.toLong())
    writer.name("data")
    // Null data is written as JSON null, which read turns back into null; each element is written
    // through the shared DetailInfo adapter.
    when (val data = value.data) {
      null -> writer.nullValue();
      else -> {
        writer.beginArray()
        data.forEach {
          detailInfoAdapter.write(writer, it)
        }
        writer.endArray()
      }
    }
    writer.endObject()
  }
}
