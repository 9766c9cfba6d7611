/*
 * Converts ApplicantData to and from a JSON object whose only key read or written is
 * driver_applicant, and hands the nested value to EntityApplicantTypeAdapter. A null ApplicantData
 * maps to JSON null and back, and a null driverApplicant is written as an explicit null field.
 */
package com.dalveren.foody.driver.user.model

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.dalveren.foody.driver.selfregistration.entity.EntityApplicantTypeAdapter
import driver.detail.ApplicantData
import entity.EntityApplicant

class ApplicantDataTypeAdapter(private val gson: Gson) : TypeAdapter<ApplicantData?>() {
    /**
     * Built from the same Gson on first use, so creating this adapter doesn't create the nested
     * one.
     */
    private val entityAdapter: TypeAdapter<EntityApplicant> by lazy {
        EntityApplicantTypeAdapter(gson)
    }

    override fun write(writer: JsonWriter, value: ApplicantData?) {
        value
            ?.let {
                with(writer) {
                    beginObject()
                    name("driver_applicant")
                    it.driverApplicant?.let { entity ->
                        entityAdapter.write(writer, entity)
                    } ?: nullValue()
                    endObject()
                }
            }
            ?: writer.nullValue()
    }

    override fun read(reader: JsonReader): ApplicantData? =
        when (reader.peek()) {
            JsonToken.NULL -> {
                reader.nextNull()
                null
            }
            else -> {
                // Starts from a default ApplicantData, so an object without the key keeps that
                // default instead of becoming null.
                var driverApplicant: EntityApplicant? = ApplicantData().driverApplicant
                reader.beginObject()
                while (reader.hasNext()) {
                    if (reader.nextName() == "driver_applicant") {
                        // Only an object or null is accepted here; any other token throws
                        // IllegalStateException naming the reader path.
                        when (reader.peek()) {
                            JsonToken.BEGIN_OBJECT -> {
                                driverApplicant = entityAdapter.read(reader)
                            }
                            JsonToken.NULL -> {
                                reader.nextNull()
                                driverApplicant = null
                            }
                            else -> throw IllegalStateException("Expected a BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
                        }
                    } else {
                        // Unknown keys are skipped; if driver_applicant appears more than once,
                        // the last value wins.
                        reader.skipValue()
                    }
                }
                reader.endObject()
                ApplicantData(driverApplicant = driverApplicant)
            }
        }
}
