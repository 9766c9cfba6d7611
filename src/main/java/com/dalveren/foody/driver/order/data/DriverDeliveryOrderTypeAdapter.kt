/*
 * Converts DriverDeliveryOrder to and from JSON for Gson, mapping each property to a snake_case
 * key, such as driverOrderId to id. write emits all ten keys in a fixed order, with JSON null for
 * null properties. read starts from a default-constructed model so absent keys keep their
 * defaults, skips unknown keys, and throws when routes or shipping_fee_items have the wrong shape.
 * Routes and shipping fee items go through nested adapters that are created lazily, once per
 * instance.
 */
package com.dalveren.foody.driver.order.data

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import app.delivery.model.DriverDeliveryOrder
import app.delivery.model.Route
import app.delivery.model.ShippingFeeItems

/**
 * gson is used only to construct the nested Route and ShippingFeeItems adapters.
 */
class DriverDeliveryOrderTypeAdapter(val gson: Gson) : TypeAdapter<DriverDeliveryOrder>() {

    /**
     * A null model becomes a JSON null literal rather than an object.
     */
    override fun write(writer: JsonWriter, value: DriverDeliveryOrder?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("id")
        val id = value.driverOrderId
        if (id == null) {
            writer.nullValue()
        } else {
            writer.value(id)
        }
        writer.name("total_shipping_fee")
        val totalShippingFee = value.totalShippingFee
        if (totalShippingFee == null) {
            writer.nullValue()
        } else {
            writer.value(totalShippingFee)
        }
        writer.name("shipping_fee_total")
        val shippingFeeTotal = value.shippingFeeTotal
        if (shippingFeeTotal == null) {
            writer.nullValue()
        } else {
            writer.value(shippingFeeTotal)
        }
        // Every key is always written, so a null property still produces "key": null rather than
        // omitting the key.
        writer.name("routes")
        val routes = value.routes
        if (routes == null) {
            writer.nullValue()
        } else {
            // Each route is encoded by the shared RouteTypeAdapter; an empty list produces [].
            writer.beginArray()
            for (element in routes) {
                getRouteTypeAdapter().write(writer, element)
            }
            writer.endArray()
        }
        writer.name("shipping_fee_items")
        val shippingFeeItems = value.shippingFeeItems
        if (shippingFeeItems == null) {
            writer.nullValue()
        } else {
            // shipping_fee_items is a single nested object, not an array, written by
            // ShippingFeeItemsTypeAdapter.
            getShippingFeeItemsTypeAdapter().write(writer, shippingFeeItems)
        }
        writer.name("driver_delivery_status")
        val driverDeliveryStatus = value.driverDeliveryStatus
        if (driverDeliveryStatus == null) {
            writer.nullValue()
        } else {
            writer.value(driverDeliveryStatus)
        }

        writer.name("driver_delivery_order_status")
        val driverDeliveryOrderStatus = value.driverDeliveryOrderStatus
        if (driverDeliveryOrderStatus == null) {
            writer.nullValue()
        } else {
            writer.value(driverDeliveryOrderStatus)
        }

        writer.name("total_num")
        val totalNum = value.totalNum
        if (totalNum == null) {
            writer.nullValue()
        } else {
            writer.value(totalNum)
        }
        writer.name("cancel_num")
        val cancelNum = value.cancelNum
        if (cancelNum == null) {
            writer.nullValue()
        } else {
            writer.value(cancelNum)
        }
        writer.name("complete_num")
        val completeNum = value.completeNum
        if (completeNum == null) {
            writer.nullValue()
        } else {
            writer.value(completeNum)
        }
        writer.endObject()
    }

    override fun read(reader: JsonReader): DriverDeliveryOrder? {
        // A top-level null is consumed so the reader moves past it, and the result is null rather
        // than a default model.
        if (reader.peek() === JsonToken.NULL) {
            reader.nextNull()
            return null
        }

        // fields missing from the JSON keep the model's default values
        val defaultDriverDeliveryOrder = DriverDeliveryOrder()
        var id: String? = defaultDriverDeliveryOrder.driverOrderId
        var totalShippingFee: String? = defaultDriverDeliveryOrder.totalShippingFee
        var shippingFeeTotal: String? = defaultDriverDeliveryOrder.shippingFeeTotal
        var routes: List<Route>? = defaultDriverDeliveryOrder.routes
        var shippingFeeItems: ShippingFeeItems? = defaultDriverDeliveryOrder.shippingFeeItems
        var driverDeliveryStatus: Int? = defaultDriverDeliveryOrder.driverDeliveryStatus
        var driverDeliveryOrderStatus: Int? = defaultDriverDeliveryOrder.driverDeliveryOrderStatus

        var totalNum: Int? = defaultDriverDeliveryOrder.totalNum
        var cancelNum: Int? = defaultDriverDeliveryOrder.cancelNum
        var completeNum: Int? = defaultDriverDeliveryOrder.completeNum

        reader.beginObject()
        // Keys may come in any order. A repeated key overwrites the earlier value, because each
        // branch only reassigns its variable.
        while (reader.hasNext()) {
            val name = reader.nextName()
            when (name) {
                "id" -> {
                    // A string is taken as is, and an explicit null sets the field to null. Any
                    // other token goes through Gson's STRING adapter, which turns a number or
                    // boolean into text, so 12.5 becomes "12.5", while an object or array makes it
                    // throw.
                    id = if (reader.peek() === JsonToken.STRING) {
                        reader.nextString()
                    } else if (reader.peek() === JsonToken.NULL) {
                        reader.nextNull()
                        null
                    } else {
                        TypeAdapters.STRING.read(reader)
                    }
                }
                "total_shipping_fee" -> {
                    totalShippingFee = if (reader.peek() === JsonToken.STRING) {
                        reader.nextString()
                    } else if (reader.peek() === JsonToken.NULL) {
                        reader.nextNull()
                        null
                    } else {
                        TypeAdapters.STRING.read(reader)
                    }
                }
                "shipping_fee_total" -> {
                    shippingFeeTotal = if (reader.peek() === JsonToken.STRING) {
                        reader.nextString()
                    } else if (reader.peek() === JsonToken.NULL) {
                        reader.nextNull()
                        null
                    } else {
                        TypeAdapters.STRING.read(reader)
                    }
                }
                "routes" -> {
                    // A null clears the default list, an array builds a new list, and any other
                    // token aborts the whole read.
                    if (reader.peek() === JsonToken.NULL) {
                        reader.nextNull()
                        routes = null
                    } else if (reader.peek() === JsonToken.BEGIN_ARRAY) {
                        val collection: MutableList<Route> = ArrayList()
                        // The field points at the new list before it is filled, and elements are
                        // added to that same list in place.
                        routes = collection
                        reader.beginArray()
                        while (reader.hasNext()) {
                            // Each element must be an object. A null or scalar element fails the
                            // read with a message that includes the current JSON path.
                            if (reader.peek() !== JsonToken.BEGIN_OBJECT) throw IllegalStateException("Expected a BEGIN_OBJECT but was " + reader.peek() + " at path " + reader.path)
                            val tempReadingRoute = getRouteTypeAdapter().read(reader)
                            collection.add(tempReadingRoute)
                        }
                        reader.endArray()
                    } else {
                        throw IllegalStateException("Expected a BEGIN_ARRAY but was " + reader.peek() + " at path " + reader.path)
                    }
                }
                "shipping_fee_items" -> {
                    if (reader.peek() === JsonToken.NULL) {
                        reader.nextNull()
                        shippingFeeItems = null
                    } else if (reader.peek() === JsonToken.BEGIN_OBJECT) {
                        // Only an object is handed to ShippingFeeItemsTypeAdapter; anything other
                        // than null or an object throws.
                        shippingFeeItems = getShippingFeeItemsTypeAdapter().read(reader)
                    } else {
                        throw IllegalStateException("Expected a BEGIN_OBJECT but was " + reader.peek() + " at path " + reader.path)
                    }
                }
                "driver_delivery_status" -> {
                    if (reader.peek() === JsonToken.NULL) {
                        reader.nextNull()
                        driverDeliveryStatus = null
                    } else {
                        // A NUMBER is read with nextInt, which throws on a fraction such as 2.5 or
                        // a value outside Int range. Other tokens, such as the string "3", go
                        // through Gson's INTEGER adapter, which parses them or throws on
                        // unparsable text.
                        driverDeliveryStatus = if (reader.peek() == JsonToken.NUMBER) {
                            reader.nextInt()
                        } else {
                            TypeAdapters.INTEGER.read(reader) as Int?
                        }
                    }
                }
                "driver_delivery_order_status" -> {
                    if (reader.peek() === JsonToken.NULL) {
                        reader.nextNull()
                        driverDeliveryOrderStatus = null
                    } else {
                        driverDeliveryOrderStatus = if (reader.peek() == JsonToken.NUMBER) {
                            reader.nextInt()
                        } else {
                            TypeAdapters.INTEGER.read(reader) as Int?
                        }
                    }
                }
                "total_num" -> {
                    if (reader.peek() === JsonToken.NULL) {
                        reader.nextNull()
                        totalNum = null
                    } else {
                        totalNum = if (reader.peek() == JsonToken.NUMBER) {
                            reader.nextInt()
                        } else {
                            TypeAdapters.INTEGER.read(reader) as Int?
                        }
                    }
                }
                "cancel_num" -> {
                    if (reader.peek() === JsonToken.NULL) {
                        reader.nextNull()
                        cancelNum = null
                    } else {
                        cancelNum = if (reader.peek() == JsonToken.NUMBER) {
                            reader.nextInt()
                        } else {
                            TypeAdapters.INTEGER.read(reader) as Int?
                        }
                    }
                }
                "complete_num" -> {
                    if (reader.peek() === JsonToken.NULL) {
                        reader.nextNull()
                        completeNum = null
                    } else {
                        completeNum = if (reader.peek() == JsonToken.NUMBER) {
                            reader.nextInt()
                        } else {
                            TypeAdapters.INTEGER.read(reader) as Int?
                        }
                    }
                }
                else -> {
                    // Unknown keys are skipped whole, including nested objects and arrays, so
                    // extra server fields do not break parsing.
                    reader.skipValue()
                }
            }
        }
        // endObject requires that every key was consumed, which the loop guarantees by reading or
        // skipping each value.
        reader.endObject()
        // The arguments are positional, so their order must stay in step with the
        // DriverDeliveryOrder constructor's parameter order.
        return DriverDeliveryOrder(
            id,
            totalShippingFee,
            shippingFeeTotal,
            routes,
            shippingFeeItems,
            driverDeliveryStatus,
            driverDeliveryOrderStatus,
            totalNum,
            cancelNum,
            completeNum
        )
    }

    /**
     * The nested adapter is built the first time a route is written or read, and then reused for
     * every later element.
     */
    private val routeTypeAdapter: Lazy<TypeAdapter<Route>> = lazy {
        RouteTypeAdapter(gson)
    }

    private fun getRouteTypeAdapter(): TypeAdapter<Route> {
        return routeTypeAdapter.value
    }

    /**
     * Like the route adapter, it is created on first use and reused for the lifetime of this
     * adapter.
     */
    private val shippingFeeItemsTypeAdapter: Lazy<TypeAdapter<ShippingFeeItems>> = lazy {
        ShippingFeeItemsTypeAdapter(gson)
    }

    private fun getShippingFeeItemsTypeAdapter(): TypeAdapter<ShippingFeeItems> {
        return shippingFeeItemsTypeAdapter.value
    }
}
