/*
 * Converts OrderIds to and from a flat JSON object of ten numeric identifiers. Nine of them are
 * longs and task_id is an int. read seeds every local from a default OrderIds and then overwrites
 * only the keys present in the input, skipping unknown ones. Any explicit null throws
 * IllegalStateException. write emits all ten keys in a fixed order, so its output always carries
 * every identifier even when the input lacked some.
 */
package com.dalveren.foody.driver.ar.response

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import app.order.OrderIds

class IdInfoV2TypeAdapter(private val gson: Gson) : TypeAdapter<OrderIds>() {
    /**
     * A top-level JSON null is consumed and returned as null; anything else must be an object, or
     * beginObject throws.
     */
    override fun read(reader: JsonReader): OrderIds? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }

        // These defaults survive for each key the JSON omits, so {"orderid": 5} yields orderId 5
        // and every other field as in OrderIds().
        val defaultValue = OrderIds()
        var orderId = defaultValue.orderId
        var checkoutId = defaultValue.checkoutId
        var refundId = defaultValue.refundId
        var returnId = defaultValue.returnId
        var shopId = defaultValue.shopId
        var itemId = defaultValue.itemId
        var buyerId = defaultValue.buyerId
        var taskId = defaultValue.taskId
        var withdrawalId = defaultValue.withdrawalId
        var transactionId = defaultValue.transactionId


        reader.beginObject()
        while (reader.hasNext()) {
            // The same key appearing twice keeps its last value, and unmatched keys are skipped
            // whole through skipValue, including nested objects.
            when (reader.nextName()) {
                "orderid" -> orderId = when (reader.peek()) {
                    // nextLong rejects fractional or out-of-range numbers: 1.5 throws
                    // NumberFormatException rather than truncating to 1.
                    JsonToken.NUMBER -> reader.nextLong()
                    // A null id is an error rather than a reset to the default, matching every
                    // other key in this object.
                    JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                    else -> TypeAdapters.LONG.read(reader) as Long
                }
                "checkout_id" -> checkoutId = when (reader.peek()) {
                    JsonToken.NUMBER -> reader.nextLong()
                    JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                    else -> TypeAdapters.LONG.read(reader) as Long
                }
                "refund_id" -> refundId = when (reader.peek()) {
                    JsonToken.NUMBER -> reader.nextLong()
                    JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                    else -> TypeAdapters.LONG.read(reader) as Long
                }
                "return_id" -> returnId = when (reader.peek()) {
                    JsonToken.NUMBER -> reader.nextLong()
                    JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                    else -> TypeAdapters.LONG.read(reader) as Long
                }
                "shop_id" -> shopId = when (reader.peek()) {
                    JsonToken.NUMBER -> reader.nextLong()
                    JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                    else -> TypeAdapters.LONG.read(reader) as Long
                }
                "item_id" -> itemId = when (reader.peek()) {
                    JsonToken.NUMBER -> reader.nextLong()
                    JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                    else -> TypeAdapters.LONG.read(reader) as Long
                }
                "buyer_id" -> buyerId = when (reader.peek()) {
                    JsonToken.NUMBER -> reader.nextLong()
                    JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                    else -> TypeAdapters.LONG.read(reader) as Long
                }
                "task_id" -> taskId = when (reader.peek()) {
                    // task_id is read as an int, so 3000000000 throws NumberFormatException
                    // instead of wrapping around.
                    JsonToken.NUMBER -> reader.nextInt()
                    JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                    else -> TypeAdapters.INTEGER.read(reader) as Int
                }
                "withdrawal_id" -> withdrawalId = when (reader.peek()) {
                    JsonToken.NUMBER -> reader.nextLong()
                    JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                    else -> TypeAdapters.LONG.read(reader) as Long
                }
                "transaction_id" -> transactionId = when (reader.peek()) {
                    JsonToken.NUMBER -> reader.nextLong()
                    JsonToken.NULL -> throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                    else -> TypeAdapters.LONG.read(reader) as Long
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()

        // Arguments are passed by position, so this order has to follow the parameter order of the
        // OrderIds constructor.
        return OrderIds(orderId, checkoutId, refundId, returnId, shopId, itemId, buyerId, taskId, withdrawalId, transactionId)
    }

    /**
     * A null value is written as JSON null; otherwise every field is written with no omission for
     * default values.
     */
    override fun write(writer: JsonWriter, `object`: OrderIds?) {
        if (`object` == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()

        writer.name("orderid")
        writer.value(`object`.orderId)

        writer.name("checkout_id")
        writer.value(`object`.checkoutId)

        writer.name("refund_id")
        writer.value(`object`.refundId)

        writer.name("return_id")
        writer.value(`object`.returnId)

        writer.name("shop_id")
        writer.value(`object`.shopId)

        writer.name("item_id")
        writer.value(`object`.itemId)

        writer.name("buyer_id")
        writer.value(`object`.buyerId)

        writer.name("task_id")
        writer.value(`object`.taskId)

        writer.name("withdrawal_id")
        writer.value(`object`.withdrawalId)

        writer.name("transaction_id")
        writer.value(`object`.transactionId)

        writer.endObject()
    }
}
