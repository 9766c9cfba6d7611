/*
 * Converts CancelledOrder to and from a JSON object with four string fields. The key short_code
 * maps to spxShortCode, and the other keys match their fields in snake_case. read follows the same
 * pattern as CancelledDeliveryTypeAdapter: defaults from a no-argument instance, per-key
 * overwrite, unknown keys skipped, then the full constructor.
 */
package com.dalveren.foody.driver.order.push.cancel

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import ordercancel.CancelledOrder

class CancelledOrderTypeAdapter(val gson: Gson) : TypeAdapter<CancelledOrder>() {
	public override fun read(`in`: JsonReader): CancelledOrder? {
		// A JSON null becomes a null CancelledOrder, and the token is consumed first.
		if (`in`.peek() === JsonToken.NULL) {
			`in`.nextNull()
			return null
		}
		// Any of the four keys absent from the JSON keeps this default value.
		val placeholder = CancelledOrder()
		var id = placeholder.id
		var serviceType = placeholder.serviceType
		var referenceOrderId = placeholder.referenceOrderId
		var spxShortCode = placeholder.spxShortCode
		`in`.beginObject()
		while (`in`.hasNext()) {
			when (`in`.nextName()) {
				"id" -> {
					// Strings are read directly and null stays null. Numbers and booleans pass
					// through TypeAdapters.STRING as text, for example 7 becomes "7".
					id = if (`in`.peek() === JsonToken.STRING) {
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
				"reference_order_id" -> {
					referenceOrderId = if (`in`.peek() === JsonToken.STRING) {
						`in`.nextString()
					} else if (`in`.peek() === JsonToken.NULL) {
						`in`.nextNull()
						null
					} else {
						TypeAdapters.STRING.read(`in`)
					}
				}
				"short_code" -> {
					// The JSON key short_code maps to spxShortCode, not to a key of the same name.
					spxShortCode = if (`in`.peek() === JsonToken.STRING) {
						`in`.nextString()
					} else if (`in`.peek() === JsonToken.NULL) {
						`in`.nextNull()
						null
					} else {
						TypeAdapters.STRING.read(`in`)
					}
				}
				else -> `in`.skipValue()
			}
		}
		// Unknown keys were skipped inside the loop, so only the closing brace remains here.
		`in`.endObject()
		return CancelledOrder(id, serviceType, referenceOrderId, spxShortCode)
	}

	/**
	 * Always writes all four keys in a fixed order, with JSON null for null fields and for a null
	 * CancelledOrder.
	 */
	public override fun write(out: JsonWriter, src: CancelledOrder?) {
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
		out.name("service_type")
		if (src.serviceType == null) {
			out.nullValue()
		} else {
			out.value(src.serviceType)
		}
		out.name("reference_order_id")
		if (src.referenceOrderId == null) {
			out.nullValue()
		} else {
			out.value(src.referenceOrderId)
		}
		out.name("short_code")
		if (src.spxShortCode == null) {
			out.nullValue()
		} else {
			out.value(src.spxShortCode)
		}
		out.endObject()
	}
}
