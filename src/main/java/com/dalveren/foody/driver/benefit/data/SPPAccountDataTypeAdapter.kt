package com.dalveren.foody.driver.benefit.data

import benefit.SppAccountData
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Reads and writes SppAccountData by its @SerializedName keys.
 */
class SPPAccountDataTypeAdapter(private val gson: Gson) : TypeAdapter<SppAccountData>() {

    override fun write(writer: JsonWriter, value: SppAccountData?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("amount")
        val amount = value.amount
        if (amount == null) {
            writer.nullValue()
        } else {
            writer.value(amount)
        }
        writer.name("is_kyc_approved")
        val isKycApproved = value.isKycApproved
        if (isKycApproved == null) {
            writer.nullValue()
        } else {
            writer.value(isKycApproved)
        }
        writer.endObject()
    }

    override fun read(reader: JsonReader): SppAccountData? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        // Absent keys keep the defaults of the no-argument SppAccountData; unknown keys are skipped.
        val default = SppAccountData()
        var amount: Long? = default.amount
        var isKycApproved: Boolean? = default.isKycApproved
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "amount" -> {
                    amount = when (reader.peek()) {
                        JsonToken.NUMBER -> reader.nextLong()
                        JsonToken.NULL -> {
                            reader.nextNull()
                            null
                        }
                        else -> TypeAdapters.LONG.read(reader) as Long?
                    }
                }
                "is_kyc_approved" -> {
                    isKycApproved = when (reader.peek()) {
                        JsonToken.BOOLEAN -> reader.nextBoolean()
                        JsonToken.NULL -> {
                            reader.nextNull()
                            null
                        }
                        else -> TypeAdapters.BOOLEAN.read(reader) as Boolean?
                    }
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        // Built only after endObject, so malformed input never yields a partial object.
        return SppAccountData(
            amount = amount,
            isKycApproved = isKycApproved,
        )
    }
}
