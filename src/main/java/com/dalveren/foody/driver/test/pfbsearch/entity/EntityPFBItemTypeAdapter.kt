package com.dalveren.foody.driver.test.pfbsearch.entity

import app.pfb.entity.EntityPFBItem
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Reads and writes EntityPFBItem by its @SerializedName keys.
 */
class EntityPFBItemTypeAdapter(private val gson: Gson) : TypeAdapter<EntityPFBItem>() {

    override fun write(writer: JsonWriter, value: EntityPFBItem?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("id")
        val id = value.id
        if (id == null) {
            writer.nullValue()
        } else {
            writer.value(id)
        }
        writer.name("name")
        val name = value.name
        if (name == null) {
            writer.nullValue()
        } else {
            writer.value(name)
        }
        writer.name("env")
        val env = value.env
        if (env == null) {
            writer.nullValue()
        } else {
            writer.value(env)
        }
        writer.name("creator")
        val creator = value.creator
        if (creator == null) {
            writer.nullValue()
        } else {
            writer.value(creator)
        }
        writer.name("effective_from")
        val effectiveFrom = value.effectiveFrom
        if (effectiveFrom == null) {
            writer.nullValue()
        } else {
            writer.value(effectiveFrom)
        }
        writer.name("expire_after")
        val expireAfter = value.expireAfter
        if (expireAfter == null) {
            writer.nullValue()
        } else {
            writer.value(expireAfter)
        }
        writer.name("status")
        val status = value.status
        if (status == null) {
            writer.nullValue()
        } else {
            writer.value(status)
        }
        writer.name("create_time")
        val createTime = value.createTime
        if (createTime == null) {
            writer.nullValue()
        } else {
            writer.value(createTime)
        }
        writer.name("update_time")
        val updateTime = value.updateTime
        if (updateTime == null) {
            writer.nullValue()
        } else {
            writer.value(updateTime)
        }
        writer.name("pfb_desc")
        val pfbDesc = value.pfbDesc
        if (pfbDesc == null) {
            writer.nullValue()
        } else {
            writer.value(pfbDesc)
        }
        writer.name("project")
        val project = value.project
        if (project == null) {
            writer.nullValue()
        } else {
            writer.value(project)
        }
        writer.endObject()
    }

    override fun read(reader: JsonReader): EntityPFBItem? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        // Absent keys keep the defaults of the no-argument EntityPFBItem; unknown keys are skipped.
        val default = EntityPFBItem()
        var id: String? = default.id
        var name: String? = default.name
        var env: String? = default.env
        var creator: String? = default.creator
        var effectiveFrom: Long? = default.effectiveFrom
        var expireAfter: Long? = default.expireAfter
        var status: Int? = default.status
        var createTime: Long? = default.createTime
        var updateTime: Long? = default.updateTime
        var pfbDesc: String? = default.pfbDesc
        var project: String? = default.project
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "id" -> {
                    id = when (reader.peek()) {
                        JsonToken.STRING -> reader.nextString()
                        JsonToken.NULL -> {
                            reader.nextNull()
                            null
                        }
                        else -> TypeAdapters.STRING.read(reader) as String?
                    }
                }
                "name" -> {
                    name = when (reader.peek()) {
                        JsonToken.STRING -> reader.nextString()
                        JsonToken.NULL -> {
                            reader.nextNull()
                            null
                        }
                        else -> TypeAdapters.STRING.read(reader) as String?
                    }
                }
                "env" -> {
                    env = when (reader.peek()) {
                        JsonToken.STRING -> reader.nextString()
                        JsonToken.NULL -> {
                            reader.nextNull()
                            null
                        }
                        else -> TypeAdapters.STRING.read(reader) as String?
                    }
                }
                "creator" -> {
                    creator = when (reader.peek()) {
                        JsonToken.STRING -> reader.nextString()
                        JsonToken.NULL -> {
                            reader.nextNull()
                            null
                        }
                        else -> TypeAdapters.STRING.read(reader) as String?
                    }
                }
                "effective_from" -> {
                    effectiveFrom = when (reader.peek()) {
                        JsonToken.NUMBER -> reader.nextLong()
                        JsonToken.NULL -> {
                            reader.nextNull()
                            null
                        }
                        else -> TypeAdapters.LONG.read(reader) as Long?
                    }
                }
                "expire_after" -> {
                    expireAfter = when (reader.peek()) {
                        JsonToken.NUMBER -> reader.nextLong()
                        JsonToken.NULL -> {
                            reader.nextNull()
                            null
                        }
                        else -> TypeAdapters.LONG.read(reader) as Long?
                    }
                }
                "status" -> {
                    status = when (reader.peek()) {
                        JsonToken.NUMBER -> reader.nextInt()
                        JsonToken.NULL -> {
                            reader.nextNull()
                            null
                        }
                        else -> TypeAdapters.INTEGER.read(reader) as Int?
                    }
                }
                "create_time" -> {
                    createTime = when (reader.peek()) {
                        JsonToken.NUMBER -> reader.nextLong()
                        JsonToken.NULL -> {
                            reader.nextNull()
                            null
                        }
                        else -> TypeAdapters.LONG.read(reader) as Long?
                    }
                }
                "update_time" -> {
                    updateTime = when (reader.peek()) {
                        JsonToken.NUMBER -> reader.nextLong()
                        JsonToken.NULL -> {
                            reader.nextNull()
                            null
                        }
                        else -> TypeAdapters.LONG.read(reader) as Long?
                    }
                }
                "pfb_desc" -> {
                    pfbDesc = when (reader.peek()) {
                        JsonToken.STRING -> reader.nextString()
                        JsonToken.NULL -> {
                            reader.nextNull()
                            null
                        }
                        else -> TypeAdapters.STRING.read(reader) as String?
                    }
                }
                "project" -> {
                    project = when (reader.peek()) {
                        JsonToken.STRING -> reader.nextString()
                        JsonToken.NULL -> {
                            reader.nextNull()
                            null
                        }
                        else -> TypeAdapters.STRING.read(reader) as String?
                    }
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        // Built only after endObject, so malformed input never yields a partial object.
        return EntityPFBItem(
            id = id,
            name = name,
            env = env,
            creator = creator,
            effectiveFrom = effectiveFrom,
            expireAfter = expireAfter,
            status = status,
            createTime = createTime,
            updateTime = updateTime,
            pfbDesc = pfbDesc,
            project = project,
        )
    }
}
