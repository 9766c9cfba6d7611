/*
 * Converts SlotIncomeSummary to and from a flat JSON object with snake_case keys, field by field
 * rather than by reflection. write emits the twelve keys in a fixed order, each as its value or a
 * JSON null. read walks the object key by key, starting every field from the defaults of a
 * no-argument SlotIncomeSummary, and builds the model through its positional constructor. Neither
 * method uses the gson field.
 */
package com.dalveren.foody.driver.order.hub.model

import app.model.income.SlotIncomeSummary
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class HubSlotSummaryInfoTypeAdapter(@JvmField val gson: Gson) : TypeAdapter<SlotIncomeSummary>() {

    /**
     * A null model becomes a single JSON null rather than an empty object, which matches the null
     * check at the start of read.
     */
    override fun write(writer: JsonWriter, info: SlotIncomeSummary?) {
        if (info == null) {
            writer.nullValue()
            return
        }

        writer.run {
            beginObject()

            name("hub_id")
            // Each property is written as a value when set and as null otherwise; whether a null
            // key actually appears depends on the writer's serializeNulls setting, because
            // JsonWriter drops the pending name when it is off.
            info.hubId.takeIf { it != null }?.let { value(it) } ?: nullValue()

            name("hub_name")
            info.hubName.takeIf { it != null }?.let { value(it) } ?: nullValue()

            name("slot_income_summary_id")
            info.slotIncomeSummaryId.takeIf { it != null }?.let { value(it) } ?: nullValue()

            name("driver_id")
            info.driverId.takeIf { it != null }?.let { value(it) } ?: nullValue()

            name("slot_id")
            info.slotId.takeIf { it != null }?.let { value(it) } ?: nullValue()

            name("slot_date")
            // slot_date and the two interval fields are Ints and go out as JSON numbers, while the
            // income fields are Strings and go out as JSON strings; read parses each back from the
            // matching token type.
            info.slotDate.takeIf { it != null }?.let { value(it) } ?: nullValue()

            name("interval_start")
            info.intervalStart.takeIf { it != null }?.let { value(it) } ?: nullValue()

            name("interval_end")
            info.intervalEnd.takeIf { it != null }?.let { value(it) } ?: nullValue()

            name("total_income")
            info.totalIncome.takeIf { it != null }?.let { value(it) } ?: nullValue()

            name("hub_shipping_fee_income")
            info.hubShippingFeeIncome.takeIf { it != null }?.let { value(it) } ?: nullValue()

            name("additional_income")
            info.additionalIncome.takeIf { it != null }?.let { value(it) } ?: nullValue()

            name("hub_bonus_income")
            info.hubBonusIncome.takeIf { it != null }?.let { value(it) } ?: nullValue()

            endObject()
        }
    }

    /**
     * Consumes exactly one JSON value: either a null token, which yields null, or one whole
     * object.
     */
    override fun read(reader: JsonReader): SlotIncomeSummary? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        reader.run {
            // Fields absent from the JSON keep the model's default values
            val defaults = SlotIncomeSummary()
            var hubId: String? = defaults.hubId
            var hubName: String? = defaults.hubName
            var slotIncomeSummaryId: String? = defaults.slotIncomeSummaryId
            var driverId: String? = defaults.driverId
            var slotId: String? = defaults.slotId
            var slotDate: Int? = defaults.slotDate
            var intervalStart: Int? = defaults.intervalStart
            var intervalEnd: Int? = defaults.intervalEnd
            var totalIncome: String? = defaults.totalIncome
            var hubShippingFeeIncome: String? = defaults.hubShippingFeeIncome
            var additionalIncome: String? = defaults.additionalIncome
            var hubBonusIncome: String? = defaults.hubBonusIncome
            // beginObject throws IllegalStateException for an array or a primitive, so only an
            // object or null is accepted.
            beginObject()
            while (hasNext()) {
                // If a key repeats, the later value overwrites the earlier one.
                when (nextName()) {
                    "hub_id" -> {
                        // An explicit JSON null replaces the default with null, whereas a missing
                        // key keeps the default. Any other token goes to Gson's STRING adapter,
                        // which turns a number or boolean into its text (12345 becomes "12345")
                        // and throws for an object or array.
                        hubId = when (peek()) {
                            JsonToken.STRING -> nextString()
                            JsonToken.NULL -> { nextNull(); null }
                            else -> TypeAdapters.STRING.read(this)
                        }
                    }
                    "hub_name" -> {
                        hubName = when (peek()) {
                            JsonToken.STRING -> nextString()
                            JsonToken.NULL -> { nextNull(); null }
                            else -> TypeAdapters.STRING.read(this)
                        }
                    }
                    "slot_income_summary_id" -> {
                        slotIncomeSummaryId = when (peek()) {
                            JsonToken.STRING -> nextString()
                            JsonToken.NULL -> { nextNull(); null }
                            else -> TypeAdapters.STRING.read(this)
                        }
                    }
                    "driver_id" -> {
                        driverId = when (peek()) {
                            JsonToken.STRING -> nextString()
                            JsonToken.NULL -> { nextNull(); null }
                            else -> TypeAdapters.STRING.read(this)
                        }
                    }
                    "slot_id" -> {
                        slotId = when (peek()) {
                            JsonToken.STRING -> nextString()
                            JsonToken.NULL -> { nextNull(); null }
                            else -> TypeAdapters.STRING.read(this)
                        }
                    }
                    "slot_date" -> {
                        // nextInt accepts 7 or 7.0 but throws NumberFormatException for 7.5 or a
                        // value outside Int range. Other tokens, such as the string "7", go to
                        // Gson's INTEGER adapter, which parses them to 7 and reports unparseable
                        // text as JsonSyntaxException.
                        slotDate = when (peek()) {
                            JsonToken.NUMBER -> nextInt()
                            JsonToken.NULL -> { nextNull(); null }
                            else -> TypeAdapters.INTEGER.read(this) as Int?
                        }
                    }
                    "interval_start" -> {
                        intervalStart = when (peek()) {
                            JsonToken.NUMBER -> nextInt()
                            JsonToken.NULL -> { nextNull(); null }
                            else -> TypeAdapters.INTEGER.read(this) as Int?
                        }
                    }
                    "interval_end" -> {
                        intervalEnd = when (peek()) {
                            JsonToken.NUMBER -> nextInt()
                            JsonToken.NULL -> { nextNull(); null }
                            else -> TypeAdapters.INTEGER.read(this) as Int?
                        }
                    }
                    "total_income" -> {
                        // A numeric income such as 12.5 arrives through the fallback branch as the
                        // text "12.5".
                        totalIncome = when (peek()) {
                            JsonToken.STRING -> nextString()
                            JsonToken.NULL -> { nextNull(); null }
                            else -> TypeAdapters.STRING.read(this)
                        }
                    }
                    "hub_shipping_fee_income" -> {
                        hubShippingFeeIncome = when (peek()) {
                            JsonToken.STRING -> nextString()
                            JsonToken.NULL -> { nextNull(); null }
                            else -> TypeAdapters.STRING.read(this)
                        }
                    }
                    "additional_income" -> {
                        additionalIncome = when (peek()) {
                            JsonToken.STRING -> nextString()
                            JsonToken.NULL -> { nextNull(); null }
                            else -> TypeAdapters.STRING.read(this)
                        }
                    }
                    "hub_bonus_income" -> {
                        hubBonusIncome = when (peek()) {
                            JsonToken.STRING -> nextString()
                            JsonToken.NULL -> { nextNull(); null }
                            else -> TypeAdapters.STRING.read(this)
                        }
                    }
                    else -> {
                        // Unknown keys are skipped together with their whole value, nested or not,
                        // so the reader stays aligned on the next name.
                        skipValue()
                    }
                }
            }
            // Closes this object so the enclosing parser continues after it.
            endObject()
            // Arguments are positional and must follow the constructor's parameter order. If the
            // order is wrong, same-typed fields such as the income strings swap silently.
            return SlotIncomeSummary(
                hubId,
                hubName,
                slotIncomeSummaryId,
                driverId,
                slotId,
                slotDate,
                intervalStart,
                intervalEnd,
                totalIncome,
                hubShippingFeeIncome,
                additionalIncome,
                hubBonusIncome,
            )
        }
    }
}
