/*
 * Reads and writes EntityKycRequest as a flat JSON object using Gson's streaming API. read accepts
 * each field in a lenient way: strings may arrive as numbers or booleans, and integers may arrive
 * as numeric strings. Any key left out keeps the value from a default-constructed entity, while an
 * explicit null sets the field to null. write always emits all four keys in a fixed order and
 * writes null values as JSON null.
 */
package com.dalveren.foody.driver.selfregistration.entity

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonToken
import entity.EntityKycRequest
import java.io.IOException
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * Hand-written Gson adapter for `EntityKycRequest`. The keys are "kyc_id", "kyc_request_type",
 * "kyc_request_type_name" and "request_status". `read` and `write` must stay in step when a field
 * is added.
 */
class EntityKycRequestTypeAdapter(val gson: Gson) : TypeAdapter<EntityKycRequest>() {
    @Throws(IOException::class)
    override fun read(reader: JsonReader): EntityKycRequest? {
        // === on an enum constant compares identity, which for enums gives the same result as ==.
        if (reader.peek() === JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        // Fields missing from the JSON keep the entity's default values
        val defaults = EntityKycRequest()
        var kycIdTmp: String? = defaults.kycId
        var kycRequestTypeTmp: Int? = defaults.kycRequestType
        var kycRequestTypeNameTmp: String? = defaults.kycRequestTypeName
        var requestStatusTmp: Int? = defaults.requestStatus
        reader.beginObject()
        // The loop runs until the object's closing brace. Each pass reads one key and consumes
        // exactly one value, so the reader is always positioned at the next name.
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "kyc_id" -> kycIdTmp = when (reader.peek()) {
                    JsonToken.STRING -> reader.nextString()
                    JsonToken.NULL -> {
                        reader.nextNull()
                        null
                    }
                    else -> TypeAdapters.STRING.read(reader)
                }
                "kyc_request_type" -> kycRequestTypeTmp = when (reader.peek()) {
                    JsonToken.NULL -> {
                        reader.nextNull()
                        null
                    }
                    JsonToken.NUMBER -> reader.nextInt()
                    else -> TypeAdapters.INTEGER.read(reader) as Int?
                }
                "kyc_request_type_name" -> kycRequestTypeNameTmp = when (reader.peek()) {
                    JsonToken.STRING -> reader.nextString()
                    JsonToken.NULL -> {
                        reader.nextNull()
                        null
                    }
                    else -> TypeAdapters.STRING.read(reader)
                }
                "request_status" -> requestStatusTmp = when (reader.peek()) {
                    JsonToken.NULL -> {
                        reader.nextNull()
                        null
                    }
                    JsonToken.NUMBER -> reader.nextInt()
                    else -> TypeAdapters.INTEGER.read(reader) as Int?
                }
                else -> reader.skipValue()
            }
        }
        // endObject only succeeds once every value in the object has been consumed, including
        // values skipped for unknown keys.
        reader.endObject()
        // The constructor arguments are positional. Their order must match EntityKycRequest's
        // parameters, because fields of the same type could be swapped without a compile error.
        return EntityKycRequest(kycIdTmp, kycRequestTypeTmp, kycRequestTypeNameTmp, requestStatusTmp)
    }

    @Throws(IOException::class)
    override fun write(writer: JsonWriter, obj: EntityKycRequest?) {
        if (obj == null) {
            writer.nullValue()
            return
        }
        // Keys are written in the same order every time. A null field still produces its key with
        // a JSON null value, so anyone reading the output sees all four keys.
        writer.beginObject()
        writer.name("kyc_id")
        if (obj.kycId == null) {
            writer.nullValue()
        } else {
            writer.value(obj.kycId)
        }
        writer.name("kyc_request_type")
        if (obj.kycRequestType == null) {
            writer.nullValue()
        } else {
            writer.value(obj.kycRequestType)
        }
        writer.name("kyc_request_type_name")
        if (obj.kycRequestTypeName == null) {
            writer.nullValue()
        } else {
            writer.value(obj.kycRequestTypeName)
        }
        writer.name("request_status")
        if (obj.requestStatus == null) {
            writer.nullValue()
        } else {
            writer.value(obj.requestStatus)
        }
        writer.endObject()
    }
}
