/*
 * Converts BenefitOrdersData to and from JSON by hand with Gson, covering the keys list, next_id
 * and has_more. Writing emits all three keys and writes JSON null for absent values. Each list
 * element goes through a lazily built EntityBenefitOrderTypeAdapter. Reading starts from the
 * defaults of a fresh BenefitOrdersData and overwrites a field only when its key is present. It
 * skips unknown keys and rejects a list that is not an array of objects.
 */
package com.dalveren.foody.driver.benefit.data

import benefit.BenefitOrdersData
import benefit.EntityBenefitOrder
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * BenefitOrdersData 的 Gson 读写适配器
 */
class BenefitOrdersDataTypeAdapter(
    private val gson: Gson,
) : TypeAdapter<BenefitOrdersData>() {

    /**
     * lazy defers building the entity adapter until the first list element is written or read, and
     * builds it at most once per instance.
     */
    private val entityTypeAdapterLazy =
        lazy { EntityBenefitOrderTypeAdapter(gson) }

    private val entityBenefitOrderTypeAdapter: TypeAdapter<EntityBenefitOrder> by entityTypeAdapterLazy

    override fun write(writer: JsonWriter, obj: BenefitOrdersData?) {

        // A null object becomes JSON null, not an empty object.
        if (obj == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer.name("list")
        val rsvList = obj.list
        // A null list is written as "list": null, and an empty list as [].
        if (rsvList == null) {
            writer.nullValue()
        } else {
            writer.beginArray()
            for (elem in rsvList) {
                entityBenefitOrderTypeAdapter.write(writer, elem)
            }
            writer.endArray()
        }
        writer.name("next_id")
        // writer.value returns the writer, which is never null, so the run branch fires only for a
        // null nextId; for example "7" gives "next_id":"7" and null gives "next_id":null.
        obj.nextId?.let {
            writer.value(it)
        } ?: kotlin.run {
            writer.nullValue()
        }
        writer.name("has_more")
        obj.hasMore?.let {
            writer.value(it)
        } ?: kotlin.run {
            writer.nullValue()
        }
        writer.endObject()
    }

    override fun read(reader: JsonReader): BenefitOrdersData? {

        // The null token is consumed so the reader advances past this value.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }

        // == Init
        val obj = BenefitOrdersData()

        // Seeding from a default-constructed object makes keys missing from the JSON keep the
        // constructor's defaults.
        var tmpList: List<EntityBenefitOrder>? = obj.list
        var tmpNextId: String? = obj.nextId
        var tmpHasMore: Int? = obj.hasMore

        // == Parsing
        reader.beginObject()
        while (reader.hasNext()) {
            val name = reader.nextName()
            when (name) {
                "list" -> {
                    when (reader.peek()) {
                        JsonToken.BEGIN_ARRAY -> {
                            // tmpList is replaced before parsing, so even [] yields an empty list
                            // rather than the default.
                            val tmpArr = ArrayList<EntityBenefitOrder>()
                            tmpList = tmpArr

                            reader.beginArray()
                            while (reader.hasNext()) {

                                // Every element must be an object; for example [1] throws here
                                // with the reader's path.
                                if (reader.peek() != JsonToken.BEGIN_OBJECT) {

                                    throw IllegalStateException("Expected a BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
                                }

                                val tempReadingEntityBenefitOrder = entityBenefitOrderTypeAdapter.read(reader)

                                tmpArr.add(tempReadingEntityBenefitOrder)
                            }
                            reader.endArray()
                        }

                        JsonToken.NULL -> {
                            reader.nextNull()
                            // An explicit null clears any default value.
                            tmpList = null
                        }

                        else -> {
                            throw IllegalStateException("Expected a BEGIN_ARRAY but was ${reader.peek()} at path ${reader.path}")
                        }
                    }
                }
                "next_id" -> {
                    tmpNextId = when (reader.peek()) {
                        JsonToken.NULL -> {
                            reader.nextNull()
                            null
                        }
                        JsonToken.STRING -> {
                            reader.nextString()
                        }
                        else -> {
                            // TypeAdapters.STRING turns other scalars into text, so next_id: 42
                            // becomes "42" and true becomes "true".
                            TypeAdapters.STRING.read(reader)
                        }
                    }

                }
                "has_more" -> {
                    tmpHasMore = when (reader.peek()) {
                        JsonToken.NULL -> {
                            reader.nextNull()
                            null
                        }
                        JsonToken.NUMBER -> {
                            // nextInt accepts only values that fit an int exactly; 1.5 throws
                            // NumberFormatException.
                            reader.nextInt()
                        }
                        else -> {
                            // Handles non-number tokens; for example a quoted "1" is parsed to 1.
                            TypeAdapters.INTEGER.read(reader) as Int?
                        }
                    }
                }
                else -> {
                    // Unknown keys are skipped together with their whole value, nested or not.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Builds a new instance from the parsed locals instead of mutating obj.
        return BenefitOrdersData(
            list = tmpList,
            nextId = tmpNextId,
            hasMore = tmpHasMore,
        )
    }
}
