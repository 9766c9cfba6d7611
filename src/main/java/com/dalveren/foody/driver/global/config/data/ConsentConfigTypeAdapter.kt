/*
 * Maps ConsentConfig to and from a flat JSON object holding two boolean flags and four string
 * values under snake_case keys. write emits all six keys in a fixed order. read seeds six locals
 * from a default-constructed ConsentConfig, overwrites each one whose key appears, and passes them
 * positionally to the six-argument constructor. Unknown keys are skipped, and a repeated key keeps
 * its last value.
 */
package com.dalveren.foody.driver.global.config.data

import app.config3.ConsentConfig
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class ConsentConfigTypeAdapter(@JvmField val gson: Gson) : TypeAdapter<ConsentConfig?>() {
    @Throws(java.io.IOException::class)
    override fun write(writer: JsonWriter, obj: ConsentConfig?) {
        // A null config is written as JSON null, which read turns back into null.
        if (obj == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("consent_spx_enable")
        writer.value(((obj)).consentSpxEnable)
        writer.name("consent_food")
        writer.value(((obj)).consentFood)
        writer.name("consent_privacy_policy")
        writer.value(((obj)).consentPrivacyPolicy)
        writer.name("consent_spx")
        writer.value(((obj)).consentSpx)
        writer.name("consent_same_day_required")
        writer.value(((obj)).consentSameDayRequired)
        writer.name("consent_same_day")
        writer.value(((obj)).consentSameDay)
        writer.endObject()
    }

    @Throws(java.io.IOException::class)
    override fun read(reader: JsonReader): ConsentConfig? {
        val jsonToken: JsonToken? = reader.peek()
        if (jsonToken === JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        // Only supplies defaults for keys missing from the input; the returned object is built
        // separately at the end.
        var _result = ConsentConfig()
        var local_consentSpxEnable: Boolean = ((_result)).consentSpxEnable
        var local_consentFood: String = ((_result)).consentFood
        var local_consentPrivacyPolicy: String = ((_result)).consentPrivacyPolicy
        var local_consentSpx: String = ((_result)).consentSpx
        var local_consentSameDayRequired: Boolean = ((_result)).consentSameDayRequired
        var local_consentSameDay: String = ((_result)).consentSameDay
        reader.beginObject()
        while (reader.hasNext()) {
            val _name: String? = reader.nextName()
            val name = _name
            if (_name != null) {
                when (name) {
                    "consent_spx_enable" -> {
                        local_consentSpxEnable = when((reader.peek())) {
                            // A present key with a null value throws instead of keeping the
                            // default, because the field is a non-null Boolean.
                            JsonToken.NULL -> throw IllegalStateException("Expected a BOOLEAN but was " + reader.peek() + " at path " + reader.getPath())
                            JsonToken.BOOLEAN -> {
                                reader.nextBoolean()
                            }
                            else -> {
                                // Non-boolean tokens go to Gson's Boolean adapter. It parses a
                                // string leniently: "true" in any letter case gives true, and any
                                // other string, such as "yes", gives false. Numbers, objects and
                                // arrays throw.
                                TypeAdapters.BOOLEAN.read(reader) as Boolean
                            }
                        }
                    }
                    "consent_food" -> {
                        local_consentFood = when((reader.peek())) {
                            // Null is rejected here too, so a consent text cannot be cleared by
                            // sending null. The default string survives only when the key is
                            // absent.
                            JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was " + reader.peek() + " at path " + reader.getPath())
                            JsonToken.STRING -> {
                               reader.nextString()
                            }
                            else -> {
                                // Other tokens go to Gson's String adapter, which turns a boolean
                                // into "true" or "false" and returns a number's literal text, so
                                // 42 becomes "42". Objects and arrays throw.
                                TypeAdapters.STRING.read(reader) as String
                            }
                        }
                    }
                    "consent_privacy_policy" -> {
                        local_consentPrivacyPolicy = when((reader.peek())) {
                            JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was " + reader.peek() + " at path " + reader.getPath())
                            JsonToken.STRING -> {
                               reader.nextString()
                            }
                            else -> {
                                // Same fallback as for consent_food: booleans and numbers become
                                // their text.
                                TypeAdapters.STRING.read(reader) as String
                            }
                        }
                    }
                    "consent_spx" -> {
                        local_consentSpx = when((reader.peek())) {
                            JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was " + reader.peek() + " at path " + reader.getPath())
                            JsonToken.STRING -> {
                               reader.nextString()
                            }
                            else -> {
                                // Same fallback as for consent_food: booleans and numbers become
                                // their text.
                                TypeAdapters.STRING.read(reader) as String
                            }
                        }
                    }
                    "consent_same_day_required" -> {
                        local_consentSameDayRequired = when((reader.peek())) {
                            JsonToken.NULL -> throw IllegalStateException("Expected a BOOLEAN but was " + reader.peek() + " at path " + reader.getPath())
                            JsonToken.BOOLEAN -> {
                                reader.nextBoolean()
                            }
                            else -> {
                                // Same lenient parsing as consent_spx_enable: any string other
                                // than "true" yields false.
                                TypeAdapters.BOOLEAN.read(reader) as Boolean
                            }
                        }
                    }
                    "consent_same_day" -> {
                        local_consentSameDay = when((reader.peek())) {
                            JsonToken.NULL -> throw IllegalStateException("Expected a STRING but was " + reader.peek() + " at path " + reader.getPath())
                            JsonToken.STRING -> {
                               reader.nextString()
                            }
                            else -> {
                                // Same fallback as for consent_food: booleans and numbers become
                                // their text.
                                TypeAdapters.STRING.read(reader) as String
                            }
                        }
                    }
                    else -> {
                        reader.skipValue()
                    }
                }
            } else {
                reader.skipValue()
            }
        }
        // Consuming END_OBJECT first leaves the reader positioned after this object for the
        // caller.
        reader.endObject()
        // Arguments are positional, in the order Boolean, String, String, String, Boolean, String.
        // Swapping two String arguments would still compile but would mix up the texts, so keep
        // this order in step with the locals.
        return ConsentConfig(local_consentSpxEnable,local_consentFood,local_consentPrivacyPolicy,local_consentSpx,local_consentSameDayRequired,local_consentSameDay)
    }
}
