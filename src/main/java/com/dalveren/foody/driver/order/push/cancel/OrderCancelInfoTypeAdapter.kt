package com.dalveren.foody.driver.order.push.cancel

import app.delivery.model.DriverDeliveryOrder
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import delivery.DriverIncentive
import ordercancel.CancelledDelivery
import ordercancel.CancelledOrder
import ordercancel.OrderCancelInfo

/**
 * Reads and writes OrderCancelInfo by its @SerializedName keys; nested orders and deliveries go through their own adapters.
 */
class OrderCancelInfoTypeAdapter(private val gson: Gson) : TypeAdapter<OrderCancelInfo>() {

    private val cancelledDeliveryAdapter: TypeAdapter<CancelledDelivery> by lazy { gson.getAdapter(CancelledDelivery::class.java) }
    private val cancelledOrderAdapter: TypeAdapter<CancelledOrder> by lazy { gson.getAdapter(CancelledOrder::class.java) }
    private val driverDeliveryOrderAdapter: TypeAdapter<DriverDeliveryOrder> by lazy { gson.getAdapter(DriverDeliveryOrder::class.java) }
    private val driverIncentiveAdapter: TypeAdapter<DriverIncentive> by lazy { gson.getAdapter(DriverIncentive::class.java) }

    override fun write(writer: JsonWriter, value: OrderCancelInfo?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("canceled_delivery")
        val canceledDelivery = value.canceledDelivery
        if (canceledDelivery == null) {
            writer.nullValue()
        } else {
            cancelledDeliveryAdapter.write(writer, canceledDelivery)
        }
        writer.name("canceled_order")
        val canceledOrder = value.canceledOrder
        if (canceledOrder == null) {
            writer.nullValue()
        } else {
            cancelledOrderAdapter.write(writer, canceledOrder)
        }
        writer.name("driver_delivery_order")
        val driverDeliveryOrder = value.driverDeliveryOrder
        if (driverDeliveryOrder == null) {
            writer.nullValue()
        } else {
            driverDeliveryOrderAdapter.write(writer, driverDeliveryOrder)
        }
        writer.name("points")
        val points = value.points
        if (points == null) {
            writer.nullValue()
        } else {
            writer.beginArray()
            for (item in points) {
                driverIncentiveAdapter.write(writer, item)
            }
            writer.endArray()
        }
        writer.name("completed_deliveries")
        val completedDeliveries = value.completedDeliveries
        if (completedDeliveries == null) {
            writer.nullValue()
        } else {
            writer.beginArray()
            for (item in completedDeliveries) {
                cancelledDeliveryAdapter.write(writer, item)
            }
            writer.endArray()
        }
        writer.name("ongoing_deliveries")
        val ongoingDeliveries = value.ongoingDeliveries
        if (ongoingDeliveries == null) {
            writer.nullValue()
        } else {
            writer.beginArray()
            for (item in ongoingDeliveries) {
                cancelledDeliveryAdapter.write(writer, item)
            }
            writer.endArray()
        }
        writer.endObject()
    }

    override fun read(reader: JsonReader): OrderCancelInfo? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        // Absent keys keep the defaults of the no-argument OrderCancelInfo; unknown keys are skipped.
        val default = OrderCancelInfo()
        var canceledDelivery: CancelledDelivery? = default.canceledDelivery
        var canceledOrder: CancelledOrder? = default.canceledOrder
        var driverDeliveryOrder: DriverDeliveryOrder? = default.driverDeliveryOrder
        var points: List<DriverIncentive>? = default.points
        var completedDeliveries: List<CancelledDelivery>? = default.completedDeliveries
        var ongoingDeliveries: List<CancelledDelivery>? = default.ongoingDeliveries
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "canceled_delivery" -> {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull()
                        canceledDelivery = null
                    } else {
                        canceledDelivery = cancelledDeliveryAdapter.read(reader)
                    }
                }
                "canceled_order" -> {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull()
                        canceledOrder = null
                    } else {
                        canceledOrder = cancelledOrderAdapter.read(reader)
                    }
                }
                "driver_delivery_order" -> {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull()
                        driverDeliveryOrder = null
                    } else {
                        driverDeliveryOrder = driverDeliveryOrderAdapter.read(reader)
                    }
                }
                "points" -> {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull()
                        points = null
                    } else {
                        if (reader.peek() != JsonToken.BEGIN_ARRAY) {
                            throw IllegalStateException("Expected a BEGIN_ARRAY but was ${reader.peek()} at path ${reader.path}")
                        }
                        val items = ArrayList<DriverIncentive>()
                        reader.beginArray()
                        while (reader.hasNext()) {
                            if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                                throw IllegalStateException("Expected a BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
                            }
                            items.add(driverIncentiveAdapter.read(reader))
                        }
                        reader.endArray()
                        points = items
                    }
                }
                "completed_deliveries" -> {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull()
                        completedDeliveries = null
                    } else {
                        if (reader.peek() != JsonToken.BEGIN_ARRAY) {
                            throw IllegalStateException("Expected a BEGIN_ARRAY but was ${reader.peek()} at path ${reader.path}")
                        }
                        val items = ArrayList<CancelledDelivery>()
                        reader.beginArray()
                        while (reader.hasNext()) {
                            if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                                throw IllegalStateException("Expected a BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
                            }
                            items.add(cancelledDeliveryAdapter.read(reader))
                        }
                        reader.endArray()
                        completedDeliveries = items
                    }
                }
                "ongoing_deliveries" -> {
                    if (reader.peek() == JsonToken.NULL) {
                        reader.nextNull()
                        ongoingDeliveries = null
                    } else {
                        if (reader.peek() != JsonToken.BEGIN_ARRAY) {
                            throw IllegalStateException("Expected a BEGIN_ARRAY but was ${reader.peek()} at path ${reader.path}")
                        }
                        val items = ArrayList<CancelledDelivery>()
                        reader.beginArray()
                        while (reader.hasNext()) {
                            if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                                throw IllegalStateException("Expected a BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
                            }
                            items.add(cancelledDeliveryAdapter.read(reader))
                        }
                        reader.endArray()
                        ongoingDeliveries = items
                    }
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        // Built only after endObject, so malformed input never yields a partial object.
        return OrderCancelInfo(
            canceledDelivery = canceledDelivery,
            canceledOrder = canceledOrder,
            driverDeliveryOrder = driverDeliveryOrder,
            points = points,
            completedDeliveries = completedDeliveries,
            ongoingDeliveries = ongoingDeliveries,
        )
    }
}
