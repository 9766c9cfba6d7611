package com.dalveren.foody.driver.benefit.data

import benefit.EntityBenefitOrder
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Reads and writes EntityBenefitOrder by its @SerializedName keys.
 */
class EntityBenefitOrderTypeAdapter(private val gson: Gson) : TypeAdapter<EntityBenefitOrder>() {

    override fun write(writer: JsonWriter, value: EntityBenefitOrder?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("order_id")
        val orderId = value.orderId
        if (orderId == null) {
            writer.nullValue()
        } else {
            writer.value(orderId)
        }
        writer.name("item_id")
        val itemId = value.itemId
        if (itemId == null) {
            writer.nullValue()
        } else {
            writer.value(itemId)
        }
        writer.name("item_name")
        val itemName = value.itemName
        if (itemName == null) {
            writer.nullValue()
        } else {
            writer.value(itemName)
        }
        writer.name("category_id")
        val categoryId = value.categoryId
        if (categoryId == null) {
            writer.nullValue()
        } else {
            writer.value(categoryId)
        }
        writer.name("carrier_icon")
        val carrierIcon = value.carrierIcon
        if (carrierIcon == null) {
            writer.nullValue()
        } else {
            writer.value(carrierIcon)
        }
        writer.name("order_status")
        val orderStatus = value.orderStatus
        if (orderStatus == null) {
            writer.nullValue()
        } else {
            writer.value(orderStatus)
        }
        writer.name("order_show_status")
        val orderShowStatus = value.orderShowStatus
        if (orderShowStatus == null) {
            writer.nullValue()
        } else {
            writer.value(orderShowStatus)
        }
        writer.name("phone_number")
        val phoneNumber = value.phoneNumber
        if (phoneNumber == null) {
            writer.nullValue()
        } else {
            writer.value(phoneNumber)
        }
        writer.name("create_time")
        val createTime = value.createTime
        if (createTime == null) {
            writer.nullValue()
        } else {
            writer.value(createTime)
        }
        writer.name("total_amount")
        val totalAmount = value.totalAmount
        if (totalAmount == null) {
            writer.nullValue()
        } else {
            writer.value(totalAmount)
        }
        writer.endObject()
    }

    override fun read(reader: JsonReader): EntityBenefitOrder? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        // Absent keys keep the defaults of the no-argument EntityBenefitOrder; unknown keys are skipped.
        val default = EntityBenefitOrder()
        var orderId: String? = default.orderId
        var itemId: Int? = default.itemId
        var itemName: String? = default.itemName
        var categoryId: Int? = default.categoryId
        var carrierIcon: String? = default.carrierIcon
        var orderStatus: String? = default.orderStatus
        var orderShowStatus: String? = default.orderShowStatus
        var phoneNumber: String? = default.phoneNumber
        var createTime: Int? = default.createTime
        var totalAmount: Long? = default.totalAmount
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "order_id" -> {
                    orderId = when (reader.peek()) {
                        JsonToken.STRING -> reader.nextString()
                        JsonToken.NULL -> {
                            reader.nextNull()
                            null
                        }
                        else -> TypeAdapters.STRING.read(reader) as String?
                    }
                }
                "item_id" -> {
                    itemId = when (reader.peek()) {
                        JsonToken.NUMBER -> reader.nextInt()
                        JsonToken.NULL -> {
                            reader.nextNull()
                            null
                        }
                        else -> TypeAdapters.INTEGER.read(reader) as Int?
                    }
                }
                "item_name" -> {
                    itemName = when (reader.peek()) {
                        JsonToken.STRING -> reader.nextString()
                        JsonToken.NULL -> {
                            reader.nextNull()
                            null
                        }
                        else -> TypeAdapters.STRING.read(reader) as String?
                    }
                }
                "category_id" -> {
                    categoryId = when (reader.peek()) {
                        JsonToken.NUMBER -> reader.nextInt()
                        JsonToken.NULL -> {
                            reader.nextNull()
                            null
                        }
                        else -> TypeAdapters.INTEGER.read(reader) as Int?
                    }
                }
                "carrier_icon" -> {
                    carrierIcon = when (reader.peek()) {
                        JsonToken.STRING -> reader.nextString()
                        JsonToken.NULL -> {
                            reader.nextNull()
                            null
                        }
                        else -> TypeAdapters.STRING.read(reader) as String?
                    }
                }
                "order_status" -> {
                    orderStatus = when (reader.peek()) {
                        JsonToken.STRING -> reader.nextString()
                        JsonToken.NULL -> {
                            reader.nextNull()
                            null
                        }
                        else -> TypeAdapters.STRING.read(reader) as String?
                    }
                }
                "order_show_status" -> {
                    orderShowStatus = when (reader.peek()) {
                        JsonToken.STRING -> reader.nextString()
                        JsonToken.NULL -> {
                            reader.nextNull()
                            null
                        }
                        else -> TypeAdapters.STRING.read(reader) as String?
                    }
                }
                "phone_number" -> {
                    phoneNumber = when (reader.peek()) {
                        JsonToken.STRING -> reader.nextString()
                        JsonToken.NULL -> {
                            reader.nextNull()
                            null
                        }
                        else -> TypeAdapters.STRING.read(reader) as String?
                    }
                }
                "create_time" -> {
                    createTime = when (reader.peek()) {
                        JsonToken.NUMBER -> reader.nextInt()
                        JsonToken.NULL -> {
                            reader.nextNull()
                            null
                        }
                        else -> TypeAdapters.INTEGER.read(reader) as Int?
                    }
                }
                "total_amount" -> {
                    totalAmount = when (reader.peek()) {
                        JsonToken.NUMBER -> reader.nextLong()
                        JsonToken.NULL -> {
                            reader.nextNull()
                            null
                        }
                        else -> TypeAdapters.LONG.read(reader) as Long?
                    }
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        // Built only after endObject, so malformed input never yields a partial object.
        return EntityBenefitOrder(
            orderId = orderId,
            itemId = itemId,
            itemName = itemName,
            categoryId = categoryId,
            carrierIcon = carrierIcon,
            orderStatus = orderStatus,
            orderShowStatus = orderShowStatus,
            phoneNumber = phoneNumber,
            createTime = createTime,
            totalAmount = totalAmount,
        )
    }
}
