/*
 * Maps SimpleActionV2 to and from a flat JSON object of six numeric fields: action_id, groupid and
 * userid as Long, and createtime, status and grouped_count as Int. read starts each field from a
 * default instance, overwrites it for each key found, and skips unknown keys. It then builds the
 * result with positional constructor arguments. write emits the same six key names that read
 * matches.
 */
package com.dalveren.foody.driver.ar.response

import app.order.SimpleActionV2
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class SimpleActionV2TypeAdapter(private val gson: Gson) : TypeAdapter<SimpleActionV2>() {

    override fun read(reader: JsonReader): SimpleActionV2? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return  null
        }
        // The default instance only supplies starting values, so a key missing from the JSON keeps
        // the class default.
        val obj = SimpleActionV2()
        reader.beginObject()
        var actionId = obj.actionId
        var status = obj.status
        var groupId = obj.groupId
        var groupedCount = obj.groupedCount
        var userId = obj.userId
        var createTime = obj.createTime
        while (reader.hasNext()) {
            val name = reader.nextName()
            when(name){
                "action_id" -> {
                    // A numeric string such as "12" is parsed by Gson's LONG adapter, and a
                    // non-numeric string makes it throw JsonSyntaxException; an explicit JSON null
                    // throws IllegalStateException.
                    if(reader.peek() != JsonToken.NUMBER){
                        if(reader.peek() != JsonToken.NULL){
                            actionId = TypeAdapters.LONG.read(reader) as Long
                        } else {
                            throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                        }
                    } else {
                        actionId = reader.nextLong()
                    }
                }
                "createtime" -> {
                    // createtime is read as Int, so a value above 2147483647, such as 3000000000,
                    // makes nextInt throw NumberFormatException, as does a fractional value like
                    // 1.5.
                    if(reader.peek() != JsonToken.NUMBER){
                        if(reader.peek() != JsonToken.NULL){
                            createTime = TypeAdapters.INTEGER.read(reader) as Int
                        } else {
                            throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                        }
                    } else {
                        createTime = reader.nextInt()
                    }
                }
                "status" -> {
                    // status follows the same Int rules as createtime: numeric strings are parsed
                    // and null is rejected.
                    if(reader.peek() != JsonToken.NUMBER){
                        if(reader.peek() != JsonToken.NULL){
                            status = TypeAdapters.INTEGER.read(reader) as Int
                        } else {
                            throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                        }
                    } else {
                        status = reader.nextInt()
                    }
                }
                "groupid" -> {
                    // groupid is read as Long, so ids beyond the Int range are kept whole.
                    if(reader.peek() != JsonToken.NUMBER){
                        if(reader.peek() != JsonToken.NULL){
                            groupId = TypeAdapters.LONG.read(reader) as Long
                        } else {
                            throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                        }
                    } else {
                        groupId = reader.nextLong()
                    }
                }
                "grouped_count" -> {
                    // grouped_count is an Int with the same range limits as createtime.
                    if(reader.peek() != JsonToken.NUMBER){
                        if(reader.peek() != JsonToken.NULL){
                            groupedCount = TypeAdapters.INTEGER.read(reader) as Int
                        } else {
                            throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                        }
                    } else {
                        groupedCount = reader.nextInt()
                    }
                }
                "userid" -> {
                    // userid uses the Long rules: numeric strings are accepted and null is
                    // rejected.
                    if (reader.peek() != JsonToken.NUMBER) {
                        if (reader.peek() != JsonToken.NULL) {
                            userId = TypeAdapters.LONG.read(reader) as Long
                        } else {
                            throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                        }
                    } else {
                        userId = reader.nextLong()
                    }
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()

        // The arguments are positional rather than named, so reordering them here or in
        // SimpleActionV2's constructor would silently swap fields of the same type, such as
        // createTime and status.
        return SimpleActionV2(actionId, createTime, status, groupId, groupedCount, userId)
    }

    override fun write(writer: JsonWriter, obj: SimpleActionV2?) {

        if(obj == null){
            writer.nullValue()
            return
        }

        // Keys are written in a fixed order under the same names that read matches, and every
        // field is written even when it still holds its default.
        writer.beginObject()
        writer.name("action_id")
        writer.value(obj.actionId)
        writer.name("createtime")
        writer.value(obj.createTime)
        writer.name("status")
        writer.value(obj.status)

        writer.name("groupid")
        writer.value(obj.groupId)
        writer.name("grouped_count")
        writer.value(obj.groupedCount)
        writer.name("userid")
        writer.value(obj.userId)
        writer.endObject()

    }

}
