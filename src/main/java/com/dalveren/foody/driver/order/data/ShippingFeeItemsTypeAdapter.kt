/*
 * Converts ShippingFeeItems to and from a JSON object whose three fee fields are all read and
 * written as strings. read starts each local from a default ShippingFeeItems, overwrites the ones
 * whose keys appear, and builds a new instance from them. write emits shipping_base_fee,
 * shipping_surge_fee and shipping_surge_fee_dynamic in that order, so its output reads back
 * through read. A top-level JSON null maps to a null result in both directions.
 */
package com.dalveren.foody.driver.order.data

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonToken
import app.delivery.model.ShippingFeeItems
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class ShippingFeeItemsTypeAdapter(private val gson: Gson) : TypeAdapter<ShippingFeeItems>() {

    override fun read(reader: JsonReader): ShippingFeeItems? {
        // The null token is consumed so the stream stays aligned, and no empty ShippingFeeItems is
        // produced.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        val default = ShippingFeeItems()
        // Missing keys keep these default values. Unknown keys are skipped, and the last of any
        // duplicate key wins.
        default.let { shippingFeeItems ->
            var shippingBaseFee = shippingFeeItems.shippingBaseFee
            var shippingSurgeFee = shippingFeeItems.shippingSurgeFee
            var shippingSurgeFeeDynamic = shippingFeeItems.shippingSurgeFeeDynamic
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.nextName()) {
                    "shipping_base_fee" -> {
                        // A fee sent as a JSON number, such as 12.5, falls to Gson's string
                        // adapter and is stored as the text "12.5". A boolean becomes "true" or
                        // "false", and an object or array throws.
                        shippingBaseFee = when (reader.peek()) {
                            JsonToken.NULL -> {
                                reader.nextNull()
                                null
                            }
                            JsonToken.STRING -> reader.nextString()
                            else -> TypeAdapters.STRING.read(reader)
                        }
                    }
                    "shipping_surge_fee" -> {
                        shippingSurgeFee = when (reader.peek()) {
                            JsonToken.NULL -> {
                                reader.nextNull()
                                null
                            }
                            JsonToken.STRING -> reader.nextString()
                            else -> TypeAdapters.STRING.read(reader)
                        }
                    }
                    "shipping_surge_fee_dynamic" -> {
                        shippingSurgeFeeDynamic = when (reader.peek()) {
                            JsonToken.NULL -> {
                                reader.nextNull()
                                null
                            }
                            JsonToken.STRING -> reader.nextString()
                            else -> TypeAdapters.STRING.read(reader)
                        }
                    }
                    else -> {
                        reader.skipValue()
                    }
                }
            }
            reader.endObject()
            // Arguments are positional and must follow the constructor: base fee, surge fee,
            // dynamic surge fee.
            return ShippingFeeItems(
                shippingBaseFee, shippingSurgeFee, shippingSurgeFeeDynamic
            )
        }
    }

    override fun write(writer: JsonWriter, value: ShippingFeeItems?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("shipping_base_fee")
        val shippingBaseFee = value.shippingBaseFee
        // With a writer that does not serialize nulls, this drops both the name and the null, so
        // the key is absent from the output.
        if (shippingBaseFee == null) {
            writer.nullValue()
        } else {
            writer.value(shippingBaseFee)
        }
        writer.name("shipping_surge_fee")
        val shippingSurgeFee = value.shippingSurgeFee
        if (shippingSurgeFee == null) {
            writer.nullValue()
        } else {
            writer.value(shippingSurgeFee)
        }
        writer.name("shipping_surge_fee_dynamic")
        val shippingSurgeFeeDynamic = value.shippingSurgeFeeDynamic
        if (shippingSurgeFeeDynamic == null) {
            writer.nullValue()
        } else {
            writer.value(shippingSurgeFeeDynamic)
        }
        writer.endObject()
    }
}
