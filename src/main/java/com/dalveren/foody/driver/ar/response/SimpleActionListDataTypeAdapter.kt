/*
 * Converts SimpleActionListData to and from a JSON object holding a request id string and an array
 * of action objects, and hands each array element to SimpleActionV2TypeAdapter. That nested
 * adapter is created on first use and then shared by read and write. Key names are matched
 * exactly, so "requestid" in lowercase is the only spelling read accepts, and write emits those
 * same two keys.
 */
package com.dalveren.foody.driver.ar.response

import app.order.SimpleActionListData
import app.order.SimpleActionV2
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class SimpleActionListDataTypeAdapter(private val gson: Gson) : TypeAdapter<SimpleActionListData>() {

    /**
     * The nested adapter is built on first access through the delegated property below, so
     * constructing this adapter does not also construct the nested one.
     */
    private val simpleActionV2AdapterLazy = lazy {
        SimpleActionV2TypeAdapter(
            gson
        )
    }

    private val simpleActionV2Adapter : TypeAdapter<SimpleActionV2> by simpleActionV2AdapterLazy


    override fun read(reader: JsonReader): SimpleActionListData? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        val obj = SimpleActionListData()
        reader.beginObject()
        var requestId = obj.requestId
        var simpleActionList = obj.simpleActionList
        while (reader.hasNext()) {
            val name = reader.nextName()
            when (name) {
                "requestid" -> {
                    // A numeric or boolean token passes through Gson's STRING adapter, so a number
                    // 7 becomes "7"; an explicit null throws instead of clearing the id.
                    if (reader.peek() != JsonToken.STRING) {
                        if (reader.peek() != JsonToken.NULL) {
                            requestId = TypeAdapters.STRING.read(reader) as String
                        } else {
                            throw IllegalStateException("Expected a STRING but was " + reader.peek() + " at path " + reader.path)
                        }
                    } else {
                        requestId = reader.nextString()
                    }
                }
                "simple_action_list" -> {
                    // A JSON null yields a null list while [] yields an empty list, so the two
                    // cases stay distinct after reading.
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull()
                        simpleActionList = null
                    } else {
                        simpleActionList = mutableListOf()
                        if (reader.peek() == JsonToken.BEGIN_ARRAY) {
                            reader.beginArray()
                            while (reader.hasNext()) {
                                // Only object elements are accepted, so a null or a number inside
                                // the array throws; the list was assigned just above, so its !!
                                // cannot fail here.
                                if (reader.peek() == JsonToken.BEGIN_OBJECT) {
                                    val simpleAction = simpleActionV2Adapter.read(reader)
                                    simpleActionList!!.add(simpleAction)
                                } else {
                                    throw IllegalStateException("Expected a BEGIN_OBJECT but was " + reader.peek() + " at path " + reader.path)
                                }
                            }
                            reader.endArray()
                        } else {
                            throw IllegalStateException("Expected a BEGIN_ARRAY but was " + reader.peek() + " at path " + reader.path)
                        }
                    }
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()

        return SimpleActionListData(requestId, simpleActionList)
    }

    override fun write(writer: JsonWriter, obj: SimpleActionListData?) {
        if (obj == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("requestid")
        writer.value(obj.requestId)
        val simpleActionList = obj.simpleActionList
        writer.name("simple_action_list")
        // A null list is written as JSON null and an empty one as [], mirroring how read tells
        // them apart.
        if (simpleActionList == null) {
            writer.nullValue()
        } else {
            writer.beginArray()
            obj.simpleActionList?.forEach {
                simpleActionV2Adapter.write(writer, it)
            }
            writer.endArray()
        }
        writer.endObject()
    }
}
