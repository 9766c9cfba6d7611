/*
 * Converts BenefitConfig to and from a JSON object holding four string fields: phone_credit_url,
 * data_plan_url, order_url_prefix and page_url. Reading seeds each local from a default
 * BenefitConfig and replaces it when its key appears, in any order. It ignores other keys and
 * throws on an explicit null value. Writing emits the four keys in a fixed order, regardless of
 * the order in which they were read.
 */
package com.dalveren.foody.driver.global.config.data

import app.config3.BenefitConfig
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class BenefitConfigTypeAdapter (
    @JvmField val gson: Gson
) : TypeAdapter<app.config3.BenefitConfig>() {
    override fun read(reader: JsonReader): BenefitConfig? {
        // A top-level JSON null becomes a null BenefitConfig without entering the object.
        if (reader.peek() === JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        // Serves only as a source of defaults for keys missing from the JSON.
        val benefitConfig = BenefitConfig()
        var phoneCreditUrl = benefitConfig!!.phoneCreditUrl
        var dataPlanUrl = benefitConfig!!.dataPlanUrl
        var orderUrlPrefix = benefitConfig!!.orderUrlPrefix
        var pageUrl = benefitConfig!!.pageUrl
        reader.beginObject()
        while (reader.hasNext()) {
            val _name = reader.nextName()
            if (_name == "data_plan_url") {
                if (reader.peek() === JsonToken.STRING) {
                    dataPlanUrl = reader.nextString()
                } else if (reader.peek() === JsonToken.NULL) {
                    // Rejecting null keeps a JSON null from replacing the default. The message
                    // names the token and the reader's path, such as $.data_plan_url.
                    throw IllegalStateException("Expected a STRING but was " + reader.peek() + " at path " + reader.getPath())
                } else {
                    // For tokens other than string or null, Gson's String adapter turns a number
                    // into its text and a boolean into "true" or "false", so 42 becomes "42"; an
                    // object or array fails.
                    dataPlanUrl = TypeAdapters.STRING.read(reader) as String
                }
            } else if (_name == "order_url_prefix") {
                if (reader.peek() === JsonToken.STRING) {
                    orderUrlPrefix = reader.nextString()
                } else if (reader.peek() === JsonToken.NULL) {
                    throw IllegalStateException("Expected a STRING but was " + reader.peek() + " at path " + reader.getPath())
                } else {
                    orderUrlPrefix = TypeAdapters.STRING.read(reader) as String
                }
            } else if (_name == "phone_credit_url") {
                if (reader.peek() === JsonToken.STRING) {
                    phoneCreditUrl = reader.nextString()
                } else if (reader.peek() === JsonToken.NULL) {
                    throw IllegalStateException("Expected a STRING but was " + reader.peek() + " at path " + reader.getPath())
                } else {
                    phoneCreditUrl = TypeAdapters.STRING.read(reader) as String
                }
            } else if (_name == "page_url") {
                if (reader.peek() === JsonToken.STRING) {
                    pageUrl = reader.nextString()
                } else if (reader.peek() === JsonToken.NULL) {
                    throw IllegalStateException("Expected a STRING but was " + reader.peek() + " at path " + reader.getPath())
                } else {
                    pageUrl = TypeAdapters.STRING.read(reader) as String
                }
            } else {
                // Unknown keys, including whole nested values, are skipped.
                reader.skipValue()
            }
        }
        reader.endObject()
        // The values are passed positionally, so this argument order must match BenefitConfig's
        // constructor. It differs from the order in which the keys are checked above.
        return app.config3.BenefitConfig(phoneCreditUrl, dataPlanUrl, orderUrlPrefix, pageUrl)
    }

    override fun write(writer: JsonWriter, paramBenefitConfig: BenefitConfig?) {
        if (paramBenefitConfig == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("phone_credit_url")
        writer.value(paramBenefitConfig!!.phoneCreditUrl)
        writer.name("data_plan_url")
        writer.value(paramBenefitConfig!!.dataPlanUrl)
        writer.name("order_url_prefix")
        writer.value(paramBenefitConfig!!.orderUrlPrefix)
        writer.name("page_url")
        writer.value(paramBenefitConfig!!.pageUrl)
        writer.endObject()
    }
}
