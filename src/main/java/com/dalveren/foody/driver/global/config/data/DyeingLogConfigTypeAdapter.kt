/*
 * Serializes DyeingLogConfig as a JSON object with two arrays, dyeing_device_id_list of strings
 * and dyeing_user_id_list of longs, and reads it back. write always emits both arrays, giving []
 * for an empty list. read starts from the data class defaults, which are empty lists, and replaces
 * a list wholesale when its key appears, building a fresh mutable list element by element. Unknown
 * keys are skipped, and a repeated key keeps only its last array.
 */
package com.dalveren.foody.driver.global.config.data

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class DyeingLogConfigTypeAdapter(@JvmField val gson: Gson) : TypeAdapter<DyeingLogConfig?>() {
    @Throws(java.io.IOException::class)
    override fun write(writer: JsonWriter, obj: DyeingLogConfig?) {
        // A null config is written as JSON null, which read turns back into null.
        if (obj == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("dyeing_device_id_list")
        writer.beginArray()
        // Each device id is written as a JSON string, keeping the list's order.
        for (it in ((obj)).deviceIds) {
            writer.value(it)
        }
        writer.endArray()
        writer.name("dyeing_user_id_list")
        writer.beginArray()
        for (it_ in ((obj)).userIds) {
            // User ids go out as JSON numbers through the Long overload of value.
            writer.value(it_)
        }
        writer.endArray()
        writer.endObject()
    }

    @Throws(java.io.IOException::class)
    override fun read(reader: JsonReader): DyeingLogConfig? {
        val jsonToken: JsonToken? = reader.peek()
        if (jsonToken === JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        var _result = DyeingLogConfig()
        var local_deviceIds: List<String> = ((_result)).deviceIds
        var local_userIds: List<Long> = ((_result)).userIds
        reader.beginObject()
        while (reader.hasNext()) {
            val _name: String? = reader.nextName()
            val name = _name
            if (_name != null) {
                when (name) {
                    "dyeing_device_id_list" -> {
                        local_deviceIds = when((reader.peek())) {
                            // A null list value throws, so the default empty list is kept only
                            // when the key is missing entirely.
                            JsonToken.NULL -> throw IllegalStateException("Expected a BEGIN_ARRAY but was " + reader.peek() + " at path " + reader.getPath())
                            JsonToken.BEGIN_ARRAY -> {
                                // This inner list shadows the outer local. It is filled here and
                                // then becomes the value of the when, which is assigned to the
                                // outer local.
                                var local_deviceIds: MutableList<String> = mutableListOf()
                                reader.beginArray()
                                while (reader.hasNext()) {
                                    local_deviceIds.add(when((reader.peek())) {
                                        // A null element throws, so ["a", null] fails the whole
                                        // read instead of dropping that entry.
                                        JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was " + reader.peek() + " at path " + reader.getPath())
                                        JsonToken.STRING -> {
                                          reader.nextString()
                                        }
                                        else -> {
                                            // Non-string elements are converted by Gson's String
                                            // adapter, so the number 5 becomes "5" and true
                                            // becomes "true".
                                            TypeAdapters.STRING.read(reader) as String
                                        }
                                    })
                                }
                                reader.endArray()
                                local_deviceIds
                            }
                            else -> {
                                // A single value such as "abc" is not wrapped into a one-element
                                // list; any non-array token throws.
                                throw IllegalStateException("Expected a BEGIN_ARRAY but was " + reader.peek() + " at path " + reader.getPath())
                            }
                        }
                    }
                    "dyeing_user_id_list" -> {
                        local_userIds = when((reader.peek())) {
                            JsonToken.NULL -> throw IllegalStateException("Expected a BEGIN_ARRAY but was " + reader.peek() + " at path " + reader.getPath())
                            JsonToken.BEGIN_ARRAY -> {
                                var local_userIds: MutableList<Long> = mutableListOf()
                                reader.beginArray()
                                while (reader.hasNext()) {
                                    local_userIds.add(when((reader.peek())) {
                                        // A null user id fails the whole read.
                                        JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was " + reader.peek() + " at path " + reader.getPath())
                                        JsonToken.NUMBER -> {
                                          reader.nextLong()
                                        }
                                        else -> {
                                            // A quoted id such as "123" is parsed to 123 by Gson's
                                            // Long adapter.
                                            TypeAdapters.LONG.read(reader) as Long
                                        }
                                    })
                                }
                                reader.endArray()
                                local_userIds
                            }
                            else -> {
                                // As with device ids, the value must be an array.
                                throw IllegalStateException("Expected a BEGIN_ARRAY but was " + reader.peek() + " at path " + reader.getPath())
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
        // Each list is either the mutable one built above or, when its key was absent, the default
        // empty list.
        return DyeingLogConfig(local_deviceIds,local_userIds)
    }
}
