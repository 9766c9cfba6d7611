/*
 * Turns a CityHierarchyIndex into a JSON object with the integer keys id, my and th, and back
 * again, by driving Gson's streaming JsonWriter and JsonReader one field at a time. write always
 * emits all three keys in that order. read seeds locals from a default-constructed instance,
 * overwrites whichever keys appear, then builds one new CityHierarchyIndex, so absent keys keep
 * those defaults.
 */
package com.dalveren.foody.driver.global.config.data

import app.config3.CityHierarchyIndex
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class CityHierarchyIndexTypeAdapter(@JvmField val gson: Gson) : TypeAdapter<CityHierarchyIndex?>() {
    @Throws(java.io.IOException::class)
    override fun write(writer: JsonWriter, obj: CityHierarchyIndex?) {
        // A null object is written as a JSON null, and read turns that null token back into null.
        if (obj == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("id")
        writer.value(((obj)).id)
        writer.name("my")
        writer.value(((obj)).my)
        writer.name("th")
        writer.value(((obj)).th)
        writer.endObject()
    }

    @Throws(java.io.IOException::class)
    override fun read(reader: JsonReader): CityHierarchyIndex? {
        val jsonToken: JsonToken? = reader.peek()
        if (jsonToken === JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        var _result = CityHierarchyIndex()
        var local_idIndex: Int = ((_result)).id
        var local_myIndex: Int = ((_result)).my
        var local_thIndex: Int = ((_result)).th
        reader.beginObject()
        // Keys may arrive in any order. A repeated key overwrites the earlier value, so
        // {"id":1,"id":2} yields id 2.
        while (reader.hasNext()) {
            val _name: String? = reader.nextName()
            val name = _name
            if (_name != null) {
                when (name) {
                    "id" -> {
                        local_idIndex = when((reader.peek())) {
                            // An explicit null for a present key throws instead of falling back to
                            // the default, since the field is a non-null Int.
                            JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was " + reader.peek() + " at path " + reader.getPath())
                            JsonToken.NUMBER -> {
                                // nextInt accepts a whole-valued number such as 7.0 as 7, but
                                // throws for 7.5 or for values outside Int range.
                                reader.nextInt()
                            }
                            else -> {
                                // Any other token goes to Gson's Integer adapter, which parses a
                                // quoted number like "12" as 12 and throws for booleans, objects,
                                // arrays or non-numeric strings.
                                TypeAdapters.INTEGER.read(reader) as Int
                            }
                        }
                    }
                    "my" -> {
                        local_myIndex = when((reader.peek())) {
                            JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was " + reader.peek() + " at path " + reader.getPath())
                            JsonToken.NUMBER -> {
                                reader.nextInt()
                            }
                            else -> {
                                TypeAdapters.INTEGER.read(reader) as Int
                            }
                        }
                    }
                    "th" -> {
                        local_thIndex = when((reader.peek())) {
                            JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was " + reader.peek() + " at path " + reader.getPath())
                            JsonToken.NUMBER -> {
                                reader.nextInt()
                            }
                            else -> {
                                TypeAdapters.INTEGER.read(reader) as Int
                            }
                        }
                    }
                    else -> {
                        reader.skipValue()
                    }
                }
            } else {
                reader.skipValue()
            }
        }
        reader.endObject()
        // endObject must run before returning so the reader is left just past this object for its
        // caller.
        return CityHierarchyIndex(local_idIndex,local_myIndex,local_thIndex)
    }
}
