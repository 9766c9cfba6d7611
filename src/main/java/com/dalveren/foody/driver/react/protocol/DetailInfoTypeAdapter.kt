/*
 * Reads and writes DetailInfo as a JSON object by hand, field by field. Reading starts from a
 * default DetailInfo so that absent keys keep its values, skips unknown keys, and builds a new
 * instance at the end. Writing always emits all four keys in a fixed order. Three string fields
 * reject JSON null, while currentTitle accepts null when read and writes it out.
 */
package com.dalveren.foody.driver.react.protocol

import api.model.DetailInfo
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.io.IOException

/**
 * DetailInfo 的 Gson 读写适配器
 */
class DetailInfoTypeAdapter(private val gson: Gson) : TypeAdapter<DetailInfo>() {
  @Throws(IOException::class)
  override fun read(reader: JsonReader): DetailInfo? {
    // A JSON null for the whole value yields a null DetailInfo; nextNull consumes the token so the
    // reader stays in step with the stream.
    if (reader.peek() === JsonToken.NULL) {
      reader.nextNull()
      return null
    }
    // 缺失的字段沿用默认值
    val defaultValue = DetailInfo()
    var highLightedImageUrl = defaultValue.highLightedImageUrl
    var normalImageUrl = defaultValue.normalImageUrl
    var levelTitle = defaultValue.levelTitle
    var currentTitle = defaultValue.currentTitle
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.nextName()) {
        "highLightedImageUrl" -> {
          // Strings are read directly, and a number or boolean is turned into its text by Gson's
          // STRING adapter; a JSON null throws an exception that names the JSON path.
          highLightedImageUrl = when (reader.peek()) {
            JsonToken.STRING -> reader.nextString()
            JsonToken.NULL -> throw IllegalStateException(
                "Expected a ${JsonToken.STRING} but was ${reader.peek()} at path ${reader.path}")
            else -> TypeAdapters.STRING.read(reader) as String
          }
        }
        "normalImageUrl" -> {
          // This field follows the same rule as highLightedImageUrl: a JSON null is an error, not
          // an empty value.
          normalImageUrl = when (reader.peek()) {
            JsonToken.STRING -> reader.nextString()
            JsonToken.NULL -> throw IllegalStateException(
                "Expected a ${JsonToken.STRING} but was ${reader.peek()} at path ${reader.path}")
            else -> TypeAdapters.STRING.read(reader) as String
          }
        }
        "levelTitle" -> {
          levelTitle = when (reader.peek()) {
            JsonToken.STRING -> reader.nextString()
            JsonToken.NULL -> throw IllegalStateException(
                "Expected a ${JsonToken.STRING} but was ${reader.peek()} at path ${reader.path}")
            else -> TypeAdapters.STRING.read(reader) as String
          }
        }
        "currentTitle" -> {
          // Unlike the other three fields, currentTitle accepts null: the token is consumed and
          // the field is set to null, which replaces any default value.
          currentTitle = when (reader.peek()) {
            JsonToken.STRING -> reader.nextString()
            JsonToken.NULL -> {
              reader.nextNull()
              null
            }
            else -> TypeAdapters.STRING.read(reader)
          }
        }
        else -> {
          // Unknown keys are skipped whole, including any nested objects or arrays, so extra
          // fields do not break parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Keys may arrive in any order; if a key is repeated, the last value read is the one kept.
    return DetailInfo(
        highLightedImageUrl,
        normalImageUrl,
        levelTitle,
        currentTitle,
    )
  }

  @Throws(IOException::class)
  override fun write(writer: JsonWriter, value: DetailInfo?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("highLightedImageUrl")
    writer.value(value.highLightedImageUrl)
    writer.name("normalImageUrl")
    writer.value(value.normalImageUrl)
    writer.name("levelTitle")
    writer.value(value.levelTitle)
    writer.name("currentTitle")
    val currentTitle = value.currentTitle
    // A null currentTitle is written as an explicit JSON null, so the key is still present in the
    // output.
    if (currentTitle == null) {
      writer.nullValue()
    } else {
      writer.value(currentTitle)
    }
    writer.endObject()
  }
}
