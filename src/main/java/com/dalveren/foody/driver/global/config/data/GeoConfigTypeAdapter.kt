/*
 * Converts a GeoConfig to and from a JSON object whose only recognised key,
 * "city_hierarchy_index", holds a nested object. Reading the nested object, and writing it back,
 * is delegated to a CityHierarchyIndexTypeAdapter. The result starts from a default GeoConfig, so
 * a missing key keeps its default. Unknown keys are skipped.
 */
package com.dalveren.foody.driver.global.config.data

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonToken
import app.config3.CityHierarchyIndex
import app.config3.GeoConfig
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class GeoConfigTypeAdapter(private val gson:Gson) : TypeAdapter<GeoConfig>() {

    /**
     * This adapter is built only on first use and then shared by read and write.
     */
    private val cityHierarchyIndexTypeAdapter: TypeAdapter<CityHierarchyIndex?> by lazy {
        CityHierarchyIndexTypeAdapter(gson)
    }

    override fun read(reader: JsonReader): GeoConfig? {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        var df = GeoConfig()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "city_hierarchy_index" -> {
                    // Only a JSON object is accepted here. A null, string or array throws before
                    // the nested adapter is called.
                    val cityHierarchyIndex = if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                        throw IllegalStateException("Expected a BEGIN_OBJECT but was ${reader.peek()} at path ${reader.getPath()}")
                    } else {
                        // The nested adapter's nullable result is asserted non-null, so a null
                        // return fails with a NullPointerException.
                        cityHierarchyIndexTypeAdapter.read(reader)!!
                    }
                    df = df.copy(cityHierarchyIndex = cityHierarchyIndex)
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return df
    }

    override fun write(writer: JsonWriter, obj: GeoConfig?) {
        if (obj == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("city_hierarchy_index")
        cityHierarchyIndexTypeAdapter.write(writer, obj.cityHierarchyIndex)
        writer.endObject()
    }
}
