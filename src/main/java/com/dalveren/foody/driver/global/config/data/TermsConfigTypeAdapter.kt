/*
 * Converts TermsConfig to and from a JSON object with three string keys: terms_url,
 * privacy_policy_url and terms_hub_url. Each key that is present replaces the matching default
 * taken from a no-argument TermsConfig, and other keys are skipped. write always emits all three,
 * so its output can be read back.
 */
package com.dalveren.foody.driver.global.config.data

import app.config3.TermsConfig
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * desc   : 协议 URL 配置
 */
internal class TermsConfigTypeAdapter(
    @JvmField val gson: Gson
) : TypeAdapter<TermsConfig>() {

    override fun read(reader: JsonReader): TermsConfig? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        // Defaults come from one constructed instance, so any of the three keys may be absent and
        // still yield that field's constructor value.
        val defaultConfig = TermsConfig()
        var termsUrl = defaultConfig.termsUrl

        var privacyPolicyUrl = defaultConfig.privacyPolicyUrl

        var termsHubUrl = defaultConfig.termsHubUrl
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "terms_url" -> {
                    when (reader.peek()) {
                        JsonToken.STRING -> termsUrl = reader.nextString()
                        // An explicit null throws instead of keeping the default. A number or
                        // boolean here is stored as its text by Gson's string adapter, so 1
                        // becomes "1".
                        JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was ${reader.peek()} at path ${reader.path}")
                        else -> termsUrl = TypeAdapters.STRING.read(reader) as String
                    }
                }
                "privacy_policy_url" -> {
                    when (reader.peek()) {
                        JsonToken.STRING -> privacyPolicyUrl = reader.nextString()
                        // The same null and text rules as terms_url apply here and to
                        // terms_hub_url.
                        JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was ${reader.peek()} at path ${reader.path}")
                        else -> privacyPolicyUrl = TypeAdapters.STRING.read(reader) as String
                    }
                }
                "terms_hub_url" -> {
                    when (reader.peek()) {
                        JsonToken.STRING -> termsHubUrl = reader.nextString()
                        JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was ${reader.peek()} at path ${reader.path}")
                        else -> termsHubUrl = TypeAdapters.STRING.read(reader) as String
                    }
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return TermsConfig(
            termsUrl = termsUrl,
            privacyPolicyUrl = privacyPolicyUrl,
            termsHubUrl = termsHubUrl
        )
    }

    override fun write(writer: JsonWriter, value: TermsConfig?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        // All three keys are written on every call, in a fixed order that read does not depend on,
        // since it matches by name.
        writer.beginObject()
        writer.name("terms_url")
        writer.value(value.termsUrl)
        writer.name("privacy_policy_url")
        writer.value(value.privacyPolicyUrl)
        writer.name("terms_hub_url")
        writer.value(value.termsHubUrl)
        writer.endObject()
    }
}
