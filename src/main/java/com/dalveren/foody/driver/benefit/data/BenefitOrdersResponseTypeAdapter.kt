/*
 * Converts the BenefitOrdersResponse envelope with keys code, msg and data, handing the data
 * object to a lazily created BenefitOrdersDataTypeAdapter in both directions. Writing always emits
 * the three keys, with JSON null for missing values. Reading keeps the defaults of a fresh
 * BenefitOrdersResponse for missing keys and skips unknown keys. It accepts only an object or null
 * for data.
 */
package com.dalveren.foody.driver.benefit.data

import benefit.BenefitOrdersData
import benefit.BenefitOrdersResponse
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * BenefitOrdersResponse 的 Gson 读写适配器
 */
class BenefitOrdersResponseTypeAdapter(
    private val gson: Gson,
) : TypeAdapter<BenefitOrdersResponse>() {

    /**
     * The nested adapter lazily creates its own entity adapter, so the whole chain is built on
     * first use.
     */
    private val dataTypeAdapterLazy =
        lazy { BenefitOrdersDataTypeAdapter(gson) }

    private val benefitOrdersDataTypeAdapter: TypeAdapter<BenefitOrdersData> by dataTypeAdapterLazy

    override fun write(writer: JsonWriter, obj: BenefitOrdersResponse?) {

        if (obj == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer.name("code")
        // For example, code 0 is written as "code":0, and a null code as "code":null.
        obj.code?.let {
            writer.value(it)
        } ?: kotlin.run {
            writer.nullValue()
        }
        writer.name("msg")
        obj.msg?.let {
            writer.value(it)
        } ?: kotlin.run {
            writer.nullValue()
        }
        writer.name("data")
        val rsvData = obj.data
        // Null data is written as "data":null rather than being omitted.
        if (rsvData == null) {
            writer.nullValue()
        } else {
            benefitOrdersDataTypeAdapter.write(writer, rsvData)
        }
        writer.endObject()
    }

    override fun read(reader: JsonReader): BenefitOrdersResponse? {

        // A top-level null is consumed and mapped to a null response.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }

        // Init
        val obj = BenefitOrdersResponse()

        // Missing keys keep the defaults of the default-constructed response.
        var tmpCode: Int? = obj.code
        var tmpMsg: String? = obj.msg
        var tmpData: BenefitOrdersData? = obj.data

        // Parsing
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            when (name) {
                "code" -> {
                    tmpCode = when (reader.peek()) {
                        JsonToken.NUMBER -> {
                            // A non-integral number such as 2.5 throws NumberFormatException.
                            reader.nextInt()
                        }
                        JsonToken.NULL -> {
                            reader.nextNull()
                            null
                        }
                        else -> {
                            // A quoted code such as "200" is parsed to 200.
                            TypeAdapters.INTEGER.read(reader) as Int?
                        }
                    }
                }
                "msg" -> {
                    tmpMsg = when (reader.peek()) {
                        JsonToken.NULL -> {
                            reader.nextNull()
                            null
                        }
                        JsonToken.STRING -> {
                            reader.nextString()
                        }
                        else -> {
                            // A non-string msg such as 404 becomes "404".
                            TypeAdapters.STRING.read(reader)
                        }
                    }
                }
                "data" -> {
                    tmpData = when (reader.peek()) {
                        JsonToken.NULL -> {
                            reader.nextNull()
                            null
                        }
                        JsonToken.BEGIN_OBJECT -> {
                            // The nested adapter consumes the whole object, including its closing
                            // brace, so the loop resumes at the next key.
                            benefitOrdersDataTypeAdapter.read(reader)
                        }
                        else -> {
                            // Any other token, for example an array, aborts parsing with the
                            // reader's path.
                            throw IllegalStateException("Expected a BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
                        }
                    }
                }
                else -> {
                    // Unknown keys are skipped with their entire value.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Returns a new instance built from the parsed locals.
        return BenefitOrdersResponse(
            code = tmpCode,
            msg = tmpMsg,
            data = tmpData
        )
    }
}
