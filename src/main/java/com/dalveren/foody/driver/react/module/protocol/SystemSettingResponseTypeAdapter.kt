/*
 * A Gson TypeAdapter that converts SystemSettingResponse to and from a JSON object with three
 * snake_case boolean keys for the push, sound and vibration settings. write outputs the three
 * fields in a fixed order, or a JSON null for a null response. read starts from the values a
 * no-argument SystemSettingResponse holds and overwrites each known key it finds. It skips unknown
 * keys and then builds a new instance from the three values.
 */
package com.dalveren.foody.driver.react.module.protocol

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonToken
import app.dto.SystemSettingResponse
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class SystemSettingResponseTypeAdapter(private val gson: Gson) : TypeAdapter<SystemSettingResponse?>() {

    override fun write(writer: JsonWriter, systemSettingResponse: SystemSettingResponse?) {
        if (systemSettingResponse == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("notification_push_enable")
        writer.value(systemSettingResponse.notificationEnable)
        writer.name("notification_sound_enable")
        writer.value(systemSettingResponse.notificationSoundEnable)
        writer.name("notification_vibration_enable")
        writer.value(systemSettingResponse.notificationVibrationEnable)
        writer.endObject()
    }

    override fun read(reader: JsonReader): SystemSettingResponse? {
        // The null token is consumed so that the reader stays correctly positioned for the
        // enclosing document.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        // This instance only seeds the defaults: keys missing from the JSON keep them, so
        // {"notification_sound_enable":false} changes only the sound value.
        val systemSettingResponse = SystemSettingResponse()
        var notificationEnable: Boolean = systemSettingResponse.notificationEnable
        var notificationSoundEnable: Boolean = systemSettingResponse.notificationSoundEnable
        var notificationVibrationEnable: Boolean = systemSettingResponse.notificationVibrationEnable

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "notification_push_enable" -> {
                    // Non-boolean tokens go through Gson's built-in BOOLEAN adapter, which parses
                    // a string token with Boolean.parseBoolean, so "true" gives true and "yes"
                    // gives false; number tokens still throw.
                    notificationEnable = when (reader.peek()) {
                        JsonToken.BOOLEAN -> reader.nextBoolean()
                        // An explicit null for a known key is rejected rather than falling back to
                        // the default value.
                        JsonToken.NULL -> throw IllegalStateException(
                                "Expected a BOOLEAN but was " + reader.peek() + " at path " + reader.path
                        )
                        else -> TypeAdapters.BOOLEAN.read(reader) as Boolean
                    }
                }
                "notification_sound_enable" -> {
                    notificationSoundEnable = when (reader.peek()) {
                        JsonToken.BOOLEAN -> reader.nextBoolean()
                        JsonToken.NULL -> throw IllegalStateException(
                                "Expected a BOOLEAN but was " + reader.peek() + " at path " + reader.path
                        )
                        else -> TypeAdapters.BOOLEAN.read(reader) as Boolean
                    }
                }
                "notification_vibration_enable" -> {
                    notificationVibrationEnable = when (reader.peek()) {
                        JsonToken.BOOLEAN -> reader.nextBoolean()
                        JsonToken.NULL -> throw IllegalStateException(
                                "Expected a BOOLEAN but was " + reader.peek() + " at path " + reader.path
                        )
                        else -> TypeAdapters.BOOLEAN.read(reader) as Boolean
                    }
                }
                else -> {
                    // Unknown keys are skipped along with any nested objects or arrays, so extra
                    // server fields do not break parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()


        // A fresh instance is built with the three-argument constructor instead of changing the
        // seed object.
        return SystemSettingResponse(notificationEnable, notificationSoundEnable, notificationVibrationEnable)
    }
}
