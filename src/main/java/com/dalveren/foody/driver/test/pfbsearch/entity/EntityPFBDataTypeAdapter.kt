/*
 * Converts EntityPFBData to and from a JSON object with the keys next_id, pfbs and total_count
 * using Gson streaming. read starts from the field values of a default EntityPFBData, overwrites
 * each known key it meets, and skips any other key. Each pfbs element is handed to
 * EntityPFBItemTypeAdapter. write emits the three keys in a fixed order and nests the item adapter
 * for the list.
 */
package com.dalveren.foody.driver.test.pfbsearch.entity

import app.pfb.entity.EntityPFBData
import app.pfb.entity.EntityPFBItem
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class EntityPFBDataTypeAdapter(private val gson: Gson) : TypeAdapter<EntityPFBData>() {

    /**
     * Built on first use and then reused for every element of every pfbs array.
     */
    private val itemAdapter: TypeAdapter<EntityPFBItem> by lazy {
        EntityPFBItemTypeAdapter(gson)
    }

    override fun read(reader: JsonReader): EntityPFBData? {
        // A JSON null in place of the object yields a null result instead of an instance.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        // This instance only supplies defaults, so a key missing from the JSON keeps the default
        // constructor's value.
        val result = EntityPFBData()
        var nextId: String? = result.nextId
        var list: List<EntityPFBItem>? = result.pfbs
        var totalCount: Int = result.totalCount
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "next_id" -> {
                    // Any other token goes through Gson's string adapter, so a number such as 42
                    // becomes "42".
                    nextId = when (reader.peek()) {
                        JsonToken.STRING -> reader.nextString()
                        JsonToken.NULL -> {
                            reader.nextNull()
                            null
                        }
                        else -> TypeAdapters.STRING.read(reader)
                    }
                }
                "pfbs" -> {
                    when (reader.peek()) {
                        JsonToken.BEGIN_ARRAY -> {
                            val output = mutableListOf<EntityPFBItem>()
                            reader.beginArray()
                            while (reader.hasNext()) {
                                when (reader.peek()) {
                                    // Every array element must be an object. A null or scalar
                                    // element fails the whole read.
                                    JsonToken.BEGIN_OBJECT -> output.add(itemAdapter.read(reader))
                                    else -> {
                                        throw IllegalStateException("Expected a BEGIN_OBJECT but was " + reader.peek() + " at path " + reader.getPath())
                                    }
                                }
                            }
                            list = output
                            reader.endArray()
                        }
                        JsonToken.NULL -> {
                            reader.nextNull()
                            list = null
                        }
                        else ->
                            throw IllegalStateException("Expected a BEGIN_ARRAY but was " + reader.peek() + " at path " + reader.path)
                    }
                }
                "total_count" -> {
                    // nextInt rejects values that are not integers or do not fit in an Int, for
                    // example 1.5. The else branch lets Gson's integer adapter parse a numeric
                    // string such as "12".
                    totalCount = when (reader.peek()) {
                        JsonToken.NUMBER -> reader.nextInt()
                        JsonToken.NULL -> {
                            // total_count is a non-null Int, so an explicit null is rejected. An
                            // absent key still keeps the default.
                            throw IllegalStateException("Expected a NUMBER but was " + reader.peek() + " at path " + reader.getPath())
                        }
                        else -> {
                            TypeAdapters.INTEGER.read(reader) as Int
                        }
                    }
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        // A new object is built from the collected values, and the defaults instance is discarded.
        return EntityPFBData(nextId, list, totalCount)
    }

    override fun write(writer: JsonWriter, value: EntityPFBData?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        // Each key is written, with a null value for null fields. Whether a name/null pair
        // actually appears depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("next_id")
        if (value.nextId == null) {
            writer.nullValue()
        } else {
            writer.value(value.nextId)
        }
        writer.name("pfbs")
        if (value.pfbs == null) {
            writer.nullValue()
        } else {
            writer.beginArray()
            value.pfbs!!.forEach {
                itemAdapter.write(writer, it)
            }
            writer.endArray()
        }
        writer.name("total_count")
        writer.value(value.totalCount)
        writer.endObject()
    }
}
