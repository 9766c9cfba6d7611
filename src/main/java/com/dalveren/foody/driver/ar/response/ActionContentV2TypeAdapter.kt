package com.dalveren.foody.driver.ar.response

import app.order.ActionContentRecord
import app.order.OrderIds
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Reads and writes ActionContentRecord (one action content, v2) by its @SerializedName keys.
 */
class ActionContentV2TypeAdapter(private val gson: Gson) : TypeAdapter<ActionContentRecord>() {

    private val orderIdsAdapter: TypeAdapter<OrderIds> by lazy { gson.getAdapter(OrderIds::class.java) }

    override fun write(writer: JsonWriter, value: ActionContentRecord?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("action_id")
        writer.value(value.actionId)
        writer.name("content")
        writer.value(value.content)
        writer.name("action_redirect_type")
        writer.value(value.actionRedirectType)
        writer.name("images")
        val images = value.images
        if (images == null) {
            writer.nullValue()
        } else {
            writer.beginArray()
            for (item in images) {
                writer.value(item)
            }
            writer.endArray()
        }
        writer.name("create_time")
        writer.value(value.createTime)
        writer.name("action_type")
        writer.value(value.actionType)
        writer.name("title")
        writer.value(value.title)
        writer.name("item_count")
        writer.value(value.itemCount)
        writer.name("id_info")
        val idInfo = value.idInfo
        if (idInfo == null) {
            writer.nullValue()
        } else {
            orderIdsAdapter.write(writer, idInfo)
        }
        writer.name("action_redirect_url")
        writer.value(value.actionRedirectUrl)
        writer.name("action_cate")
        writer.value(value.actionCate)
        writer.name("action_app_path")
        writer.value(value.appPath)
        writer.name("action_reactnative_path")
        writer.value(value.reactnativePath)
        writer.name("group_id")
        writer.value(value.groupId)
        writer.name("grouped_count")
        writer.value(value.groupedCount)
        writer.name("avatar_image")
        writer.value(value.avatarImage)
        writer.name("eldanor")
        writer.value(value.eldanor)
        writer.name("trace_id")
        writer.value(value.traceId)
        writer.name("rich_images")
        val richImages = value.richImages
        if (richImages == null) {
            writer.nullValue()
        } else {
            writer.beginArray()
            for (item in richImages) {
                writer.value(item)
            }
            writer.endArray()
        }
        writer.name("pc_redirect_url")
        writer.value(value.pcRedirectUrl)
        writer.name("status")
        writer.value(value.status)
        writer.endObject()
    }

    override fun read(reader: JsonReader): ActionContentRecord? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        // Absent keys keep the defaults of the no-argument ActionContentRecord; unknown keys are skipped.
        val default = ActionContentRecord()
        var actionId: Long = default.actionId
        var content: String = default.content
        var actionRedirectType: Int = default.actionRedirectType
        var images: List<String>? = default.images
        var createTime: Int = default.createTime
        var actionType: Int = default.actionType
        var title: String = default.title
        var itemCount: Int = default.itemCount
        var idInfo: OrderIds? = default.idInfo
        var actionRedirectUrl: String = default.actionRedirectUrl
        var actionCate: Int = default.actionCate
        var appPath: String = default.appPath
        var reactnativePath: String = default.reactnativePath
        var groupId: Long = default.groupId
        var groupedCount: Int = default.groupedCount
        var avatarImage: String = default.avatarImage
        var eldanor: String = default.eldanor
        var traceId: String = default.traceId
        var richImages: List<String>? = default.richImages
        var pcRedirectUrl: String = default.pcRedirectUrl
        var status: Int = default.status
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "action_id" -> {
                    actionId = when (reader.peek()) {
                        JsonToken.NUMBER -> reader.nextLong()
                        JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                        else -> TypeAdapters.LONG.read(reader) as Long
                    }
                }
                "content" -> {
                    content = when (reader.peek()) {
                        JsonToken.STRING -> reader.nextString()
                        JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was ${reader.peek()} at path ${reader.path}")
                        else -> TypeAdapters.STRING.read(reader) as String
                    }
                }
                "action_redirect_type" -> {
                    actionRedirectType = when (reader.peek()) {
                        JsonToken.NUMBER -> reader.nextInt()
                        JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                        else -> TypeAdapters.INTEGER.read(reader) as Int
                    }
                }
                "images" -> {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull()
                        images = null
                    } else {
                        if (reader.peek() != JsonToken.BEGIN_ARRAY) {
                            throw IllegalStateException("Expected a BEGIN_ARRAY but was ${reader.peek()} at path ${reader.path}")
                        }
                        val items = ArrayList<String>()
                        reader.beginArray()
                        while (reader.hasNext()) {
                            items.add(when (reader.peek()) {
                                JsonToken.STRING -> reader.nextString()
                                JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was ${reader.peek()} at path ${reader.path}")
                                else -> TypeAdapters.STRING.read(reader) as String
                            })
                        }
                        reader.endArray()
                        images = items
                    }
                }
                "create_time" -> {
                    createTime = when (reader.peek()) {
                        JsonToken.NUMBER -> reader.nextInt()
                        JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                        else -> TypeAdapters.INTEGER.read(reader) as Int
                    }
                }
                "action_type" -> {
                    actionType = when (reader.peek()) {
                        JsonToken.NUMBER -> reader.nextInt()
                        JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                        else -> TypeAdapters.INTEGER.read(reader) as Int
                    }
                }
                "title" -> {
                    title = when (reader.peek()) {
                        JsonToken.STRING -> reader.nextString()
                        JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was ${reader.peek()} at path ${reader.path}")
                        else -> TypeAdapters.STRING.read(reader) as String
                    }
                }
                "item_count" -> {
                    itemCount = when (reader.peek()) {
                        JsonToken.NUMBER -> reader.nextInt()
                        JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                        else -> TypeAdapters.INTEGER.read(reader) as Int
                    }
                }
                "id_info" -> {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull()
                        idInfo = null
                    } else {
                        idInfo = orderIdsAdapter.read(reader)
                    }
                }
                "action_redirect_url" -> {
                    actionRedirectUrl = when (reader.peek()) {
                        JsonToken.STRING -> reader.nextString()
                        JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was ${reader.peek()} at path ${reader.path}")
                        else -> TypeAdapters.STRING.read(reader) as String
                    }
                }
                "action_cate" -> {
                    actionCate = when (reader.peek()) {
                        JsonToken.NUMBER -> reader.nextInt()
                        JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                        else -> TypeAdapters.INTEGER.read(reader) as Int
                    }
                }
                "action_app_path" -> {
                    appPath = when (reader.peek()) {
                        JsonToken.STRING -> reader.nextString()
                        JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was ${reader.peek()} at path ${reader.path}")
                        else -> TypeAdapters.STRING.read(reader) as String
                    }
                }
                "action_reactnative_path" -> {
                    reactnativePath = when (reader.peek()) {
                        JsonToken.STRING -> reader.nextString()
                        JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was ${reader.peek()} at path ${reader.path}")
                        else -> TypeAdapters.STRING.read(reader) as String
                    }
                }
                "group_id" -> {
                    groupId = when (reader.peek()) {
                        JsonToken.NUMBER -> reader.nextLong()
                        JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                        else -> TypeAdapters.LONG.read(reader) as Long
                    }
                }
                "grouped_count" -> {
                    groupedCount = when (reader.peek()) {
                        JsonToken.NUMBER -> reader.nextInt()
                        JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                        else -> TypeAdapters.INTEGER.read(reader) as Int
                    }
                }
                "avatar_image" -> {
                    avatarImage = when (reader.peek()) {
                        JsonToken.STRING -> reader.nextString()
                        JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was ${reader.peek()} at path ${reader.path}")
                        else -> TypeAdapters.STRING.read(reader) as String
                    }
                }
                "eldanor" -> {
                    eldanor = when (reader.peek()) {
                        JsonToken.STRING -> reader.nextString()
                        JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was ${reader.peek()} at path ${reader.path}")
                        else -> TypeAdapters.STRING.read(reader) as String
                    }
                }
                "trace_id" -> {
                    traceId = when (reader.peek()) {
                        JsonToken.STRING -> reader.nextString()
                        JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was ${reader.peek()} at path ${reader.path}")
                        else -> TypeAdapters.STRING.read(reader) as String
                    }
                }
                "rich_images" -> {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull()
                        richImages = null
                    } else {
                        if (reader.peek() != JsonToken.BEGIN_ARRAY) {
                            throw IllegalStateException("Expected a BEGIN_ARRAY but was ${reader.peek()} at path ${reader.path}")
                        }
                        val items = ArrayList<String>()
                        reader.beginArray()
                        while (reader.hasNext()) {
                            items.add(when (reader.peek()) {
                                JsonToken.STRING -> reader.nextString()
                                JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was ${reader.peek()} at path ${reader.path}")
                                else -> TypeAdapters.STRING.read(reader) as String
                            })
                        }
                        reader.endArray()
                        richImages = items
                    }
                }
                "pc_redirect_url" -> {
                    pcRedirectUrl = when (reader.peek()) {
                        JsonToken.STRING -> reader.nextString()
                        JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was ${reader.peek()} at path ${reader.path}")
                        else -> TypeAdapters.STRING.read(reader) as String
                    }
                }
                "status" -> {
                    status = when (reader.peek()) {
                        JsonToken.NUMBER -> reader.nextInt()
                        JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                        else -> TypeAdapters.INTEGER.read(reader) as Int
                    }
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        // Built only after endObject, so malformed input never yields a partial object.
        return ActionContentRecord(
            actionId = actionId,
            content = content,
            actionRedirectType = actionRedirectType,
            images = images,
            createTime = createTime,
            actionType = actionType,
            title = title,
            itemCount = itemCount,
            idInfo = idInfo,
            actionRedirectUrl = actionRedirectUrl,
            actionCate = actionCate,
            appPath = appPath,
            reactnativePath = reactnativePath,
            groupId = groupId,
            groupedCount = groupedCount,
            avatarImage = avatarImage,
            eldanor = eldanor,
            traceId = traceId,
            richImages = richImages,
            pcRedirectUrl = pcRedirectUrl,
            status = status,
        )
    }
}
