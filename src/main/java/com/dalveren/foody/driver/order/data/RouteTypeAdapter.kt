/*
 * Converts a Route to and from a JSON object by hand. read walks the object once and keeps one
 * local per field, seeded from a default Route so that absent keys keep their defaults, then
 * builds a new Route from those locals. write emits the same four keys in a fixed order:
 * delivery_order_id, location_type, distance, order_id. A top-level JSON null maps to a null Route
 * in both directions.
 */
package com.dalveren.foody.driver.order.data

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonToken
import app.delivery.model.Route
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class RouteTypeAdapter(private val gson: Gson) : TypeAdapter<Route>() {

    override fun read(reader: JsonReader): Route? {
        // The null token is consumed so the reader moves past it, and the result is null rather
        // than an empty Route.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        // This instance only supplies starting values; the Route that is returned is a new one
        // built from the locals.
        val default = Route()
        default.let { route ->
            var deliveryOrderId = route.deliveryId
            var locationType = route.routeType
            var distance = route.distance
            var orderId = route.orderId
            reader.beginObject()
            while (reader.hasNext()) {
                // Keys may come in any order and a repeated key overwrites the earlier value. An
                // unlisted key is skipped whole, nested objects and arrays included.
                when (reader.nextName()) {
                    "order_id" -> {
                        // Any other token goes through Gson's string adapter, so the number 42
                        // becomes "42" and true becomes "true"; an object or array here throws.
                        orderId = when (reader.peek()) {
                            JsonToken.NULL -> {
                                reader.nextNull()
                                null
                            }
                            JsonToken.STRING -> reader.nextString()
                            else -> TypeAdapters.STRING.read(reader)
                        }
                    }
                    "location_type" -> {
                        // nextInt throws on a fraction such as 1.5. Other tokens go to Gson's
                        // integer adapter, which turns the string "7" into 7 and throws
                        // JsonSyntaxException on text that is not an int.
                        locationType = when (reader.peek()) {
                            JsonToken.NULL -> {
                                reader.nextNull()
                                null
                            }
                            JsonToken.NUMBER -> reader.nextInt()
                            else -> TypeAdapters.INTEGER.read(reader) as Int?
                        }
                    }
                    "distance" -> {
                        distance = when (reader.peek()) {
                            JsonToken.NULL -> {
                                reader.nextNull()
                                null
                            }
                            JsonToken.NUMBER -> reader.nextInt()
                            else -> TypeAdapters.INTEGER.read(reader) as Int?
                        }
                    }
                    "delivery_order_id" -> {
                        deliveryOrderId = when (reader.peek()) {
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
            // The argument order must match the Route constructor: delivery id, route type,
            // distance, order id.
            return Route(
                deliveryOrderId, locationType, distance, orderId
            )
        }
    }

    override fun write(writer: JsonWriter, value: Route?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("delivery_order_id")
        val deliveryOrderId = value.deliveryId
        // If the writer does not serialize nulls, a name followed by nullValue is dropped, so a
        // null field and an absent key read back the same.
        if (deliveryOrderId == null) {
            writer.nullValue()
        } else {
            writer.value(deliveryOrderId)
        }
        writer.name("location_type")
        val locationType = value.routeType
        if (locationType == null) {
            writer.nullValue()
        } else {
            writer.value(locationType)
        }
        writer.name("distance")
        val distance = value.distance
        if (distance == null) {
            writer.nullValue()
        } else {
            writer.value(distance)
        }
        writer.name("order_id")
        val orderId = value.orderId
        if (orderId == null) {
            writer.nullValue()
        } else {
            writer.value(orderId)
        }
        writer.endObject()
    }
}
