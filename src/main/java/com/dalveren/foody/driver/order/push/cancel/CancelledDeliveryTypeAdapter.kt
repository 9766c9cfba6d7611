/*
 * Converts CancelledDelivery to and from a JSON object with snake_case keys, field by field
 * through the Gson stream API. read copies the defaults of a no-argument CancelledDelivery and
 * overwrites them for each key it finds. It then builds the result with the full constructor.
 * write emits all nine keys in a fixed order and uses JSON null for null fields.
 */
package com.dalveren.foody.driver.order.push.cancel

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import ordercancel.CancelledDelivery

class CancelledDeliveryTypeAdapter(val gson: Gson) : TypeAdapter<CancelledDelivery>() {
	public override fun read(`in`: JsonReader): CancelledDelivery? {
		// A JSON null in place of the object yields null, and the token is consumed so the reader
		// stays positioned for the next value.
		if (`in`.peek() === JsonToken.NULL) {
			`in`.nextNull()
			return null
		}
		// Keys missing from the JSON keep these defaults, so a partial object still produces a
		// full CancelledDelivery.
		val placeholder = CancelledDelivery()
		var id = placeholder.id
		var orderId = placeholder.orderId
		var storeId = placeholder.storeId
		var pickupSeq = placeholder.pickupSeq
		var parkingFee = placeholder.parkingFee
		var serviceType = placeholder.serviceType
		var expressId = placeholder.expressId
		var cancelReason = placeholder.cancelReason
		var cancelSource = placeholder.cancelSource
		`in`.beginObject()
		while (`in`.hasNext()) {
			when (`in`.nextName()) {
				"id" -> {
					// A string is taken as is, and null stays null. Other tokens go through
					// TypeAdapters.STRING, so the number 42 becomes "42" and true becomes "true".
					// An object or array token makes it throw.
					id = if (`in`.peek() === JsonToken.STRING) {
						`in`.nextString()
					} else if (`in`.peek() === JsonToken.NULL) {
						`in`.nextNull()
						null
					} else {
						TypeAdapters.STRING.read(`in`)
					}
				}
				"order_id" -> {
					orderId = if (`in`.peek() === JsonToken.STRING) {
						`in`.nextString()
					} else if (`in`.peek() === JsonToken.NULL) {
						`in`.nextNull()
						null
					} else {
						TypeAdapters.STRING.read(`in`)
					}
				}
				"store_id" -> {
					storeId = if (`in`.peek() === JsonToken.STRING) {
						`in`.nextString()
					} else if (`in`.peek() === JsonToken.NULL) {
						`in`.nextNull()
						null
					} else {
						TypeAdapters.STRING.read(`in`)
					}
				}
				"pickup_seq" -> {
					// A numeric token is read with nextInt, which throws for 3.5 or values beyond
					// the Int range. Other tokens go through TypeAdapters.INTEGER, so the quoted
					// "3" becomes 3.
					pickupSeq = if (`in`.peek() === JsonToken.NULL) `in`.nextNull().let { null } else if (`in`
							.peek() === JsonToken.NUMBER
					) `in`.nextInt() else TypeAdapters.INTEGER.read(`in`) as Int?
				}
				"parking_fee" -> {
					parkingFee = if (`in`.peek() === JsonToken.STRING) {
						`in`.nextString()
					} else if (`in`.peek() === JsonToken.NULL) {
						`in`.nextNull()
						null
					} else {
						TypeAdapters.STRING.read(`in`)
					}
				}
				"service_type" -> {
					serviceType = if (`in`.peek() === JsonToken.STRING) {
						`in`.nextString()
					} else if (`in`.peek() === JsonToken.NULL) {
						`in`.nextNull()
						null
					} else {
						TypeAdapters.STRING.read(`in`)
					}
				}
				"express_id" -> {
					expressId = if (`in`.peek() === JsonToken.STRING) {
						`in`.nextString()
					} else if (`in`.peek() === JsonToken.NULL) {
						`in`.nextNull()
						null
					} else {
						TypeAdapters.STRING.read(`in`)
					}
				}
				"cancel_reason" -> {
					// cancel_reason and cancel_source follow the same integer rules as pickup_seq.
					cancelReason = if (`in`.peek() === JsonToken.NULL) `in`.nextNull()
						.let { null } else if (`in`.peek() === JsonToken.NUMBER) `in`.nextInt() else TypeAdapters.INTEGER.read(
						`in`
					) as Int?
				}
				"cancel_source" -> {
					cancelSource = if (`in`.peek() === JsonToken.NULL) `in`.nextNull()
						.let { null } else if (`in`.peek() === JsonToken.NUMBER) `in`.nextInt() else TypeAdapters.INTEGER.read(
						`in`
					) as Int?
				}
				else -> `in`.skipValue()
			}
		}
		// Consumes the closing brace so that a surrounding reader can continue after this object.
		`in`.endObject()
		// The positional order must match the CancelledDelivery constructor parameters.
		return CancelledDelivery(
			id, orderId, storeId, pickupSeq, parkingFee,
			serviceType, expressId, cancelReason, cancelSource
		)
	}

	/**
	 * A null CancelledDelivery is written as a JSON null value. Otherwise each key is always
	 * named, and whether a null field appears in the text depends on the writer's serializeNulls
	 * setting.
	 */
	public override fun write(out: JsonWriter, src: CancelledDelivery?) {
		if (src == null) {
			out.nullValue()
			return
		}
		out.beginObject()
		out.name("id")
		if (src.id == null) {
			out.nullValue()
		} else {
			out.value(src.id)
		}
		out.name("order_id")
		if (src.orderId == null) {
			out.nullValue()
		} else {
			out.value(src.orderId)
		}
		out.name("store_id")
		if (src.storeId == null) {
			out.nullValue()
		} else {
			out.value(src.storeId)
		}
		out.name("pickup_seq")
		// pickupSeq, cancelReason and cancelSource are written as JSON numbers. The other fields
		// are written as strings.
		if (src.pickupSeq == null) out.nullValue() else out.value(
			src.pickupSeq
		)
		out.name("parking_fee")
		if (src.parkingFee == null) {
			out.nullValue()
		} else {
			out.value(src.parkingFee)
		}
		out.name("service_type")
		if (src.serviceType == null) {
			out.nullValue()
		} else {
			out.value(src.serviceType)
		}
		out.name("express_id")
		if (src.expressId == null) {
			out.nullValue()
		} else {
			out.value(src.expressId)
		}
		out.name("cancel_reason")
		if (src.cancelReason == null) out.nullValue() else out.value(
			src.cancelReason
		)
		out.name("cancel_source")
		if (src.cancelSource == null) out.nullValue() else out.value(
			src.cancelSource
		)
		out.endObject()
	}
}
