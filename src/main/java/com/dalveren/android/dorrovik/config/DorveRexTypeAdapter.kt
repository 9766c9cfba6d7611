/*
 * Converts DorveRex to and from JSON by hand, reading known keys one at a time and skipping
 * unknown ones. read starts each field at the value from a default DorveRex, so absent keys keep
 * the constructor defaults, but an explicit JSON null for a known key throws
 * IllegalStateException. Priority is carried as the enum constant's name, and write always emits
 * all eight fields.
 */
package com.dalveren.android.dorrovik.config

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class DorveRexTypeAdapter(private val gson: Gson) : TypeAdapter<DorveRex>() {

    private val _popPriorityTypeAdapter: TypeAdapter<PopPriority> by lazy {
        gson.getAdapter(PopPriority::class.java)
    }

    override fun read(reader: JsonReader): DorveRex? {
        // A top-level JSON null gives a null DorveRex; any other token must start an object.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        // Start values come from a default instance, so {"popName":"a"} yields priority LOW,
        // countOfDay 3, interval 0, totalCount 10 and empty dates.
        val defaultDorveRex = DorveRex()
        var popName: String = defaultDorveRex.popName
        var priority: PopPriority = defaultDorveRex.priority
        var isFrequencyLimit: Boolean = defaultDorveRex.isFrequencyLimit
        var countOfDay: Long = defaultDorveRex.countOfDay
        var interval: Long = defaultDorveRex.interval
        var totalCount: Long = defaultDorveRex.totalCount
        var beginDate: String = defaultDorveRex.beginDate
        var endDate: String = defaultDorveRex.endDate
        reader.beginObject()
        while (reader.hasNext()) {
            // Each branch reads the expected token directly and continues, or else falls back to
            // Gson's built-in adapter for that type. The value of any unknown name is skipped
            // whole.
            when (reader.nextName()) {
                "popName" -> {
                    if (reader.peek() == JsonToken.STRING) {
                        popName = reader.nextString()
                        continue
                    } 
                    val tmp = reader.peek()
                    if (tmp == JsonToken.NULL) {
                        // The fallback adapter returns null for a JSON null, which the String cast
                        // could not hold, so null is rejected here along with the reader's path.
                        throw IllegalStateException("Expected a STRING but was $tmp at path ${reader.path}")
                    }
                    // Only non-STRING tokens reach this point: the STRING adapter turns a number
                    // or boolean into its text, so 42 becomes "42", and an object or array makes
                    // it throw.
                    popName = TypeAdapters.STRING.read(reader) as String
                }
                "priority" -> {
                    if (reader.peek() == JsonToken.STRING) {
                        // valueOf needs the exact constant name, so "HIGH" works, but "high" or an
                        // unknown name throws IllegalArgumentException.
                        priority = PopPriority.valueOf(reader.nextString())
                        continue
                    } 
                    val tmp = reader.peek()
                    if (tmp == JsonToken.NULL) {
                        throw IllegalStateException("Expected a STRING but was $tmp at path ${reader.path}")
                    }
                    // A number arrives here as text, so 0 becomes "0", which matches no constant
                    // and throws.
                    priority = PopPriority.valueOf(TypeAdapters.STRING.read(reader) as String)
                }
                "isFrequencyLimit" -> {
                    if (reader.peek() == JsonToken.NULL) {
                        throw IllegalStateException("Expected a BOOLEAN but was ${reader.peek()} at path ${reader.path}")
                    } 
                    if (reader.peek() != JsonToken.BOOLEAN) {
                        // For a STRING token the BOOLEAN adapter uses Boolean.parseBoolean, so
                        // "true" in any case gives true and any other text gives false.
                        isFrequencyLimit = TypeAdapters.BOOLEAN.read(reader) as Boolean
                        continue
                    }
                    isFrequencyLimit = reader.nextBoolean()
                }
                "countOfDay" -> {
                    if (reader.peek() == JsonToken.NULL) {
                        throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                    } 
                    if (reader.peek() != JsonToken.NUMBER) {
                        // The LONG adapter parses a quoted number such as "5" as 5. Non-numeric
                        // text makes it throw JsonSyntaxException.
                        countOfDay = TypeAdapters.LONG.read(reader) as Long
                        continue
                    }
                    // nextLong rejects fractions, so 2.5 throws NumberFormatException, and it also
                    // rejects values beyond the Long range.
                    countOfDay = reader.nextLong()
                }
                "interval" -> {
                    if (reader.peek() == JsonToken.NULL) {
                        throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                    } 
                    if (reader.peek() != JsonToken.NUMBER) {
                        // Uses the same fallback and null rule as countOfDay.
                        interval = TypeAdapters.LONG.read(reader) as Long
                        continue
                    }
                    interval = reader.nextLong()
                }
                "totalCount" -> {
                    if (reader.peek() == JsonToken.NULL) {
                        throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                    } 
                    if (reader.peek() != JsonToken.NUMBER) {
                        // Uses the same fallback and null rule as countOfDay.
                        totalCount = TypeAdapters.LONG.read(reader) as Long
                        continue
                    }
                    totalCount = reader.nextLong()
                }
                "beginDate" -> {
                    if (reader.peek() == JsonToken.STRING) {
                        beginDate = reader.nextString()
                        continue
                    } 
                    val tmp = reader.peek()
                    if (tmp == JsonToken.NULL) {
                        throw IllegalStateException("Expected a STRING but was $tmp at path ${reader.path}")
                    }
                    // Uses the same STRING fallback as popName. The raw text is kept, and DorveRex
                    // turns it into a time only when it is constructed.
                    beginDate = TypeAdapters.STRING.read(reader) as String
                }
                "endDate" -> {
                    if (reader.peek() == JsonToken.STRING) {
                        endDate = reader.nextString()
                        continue
                    } 
                    val tmp = reader.peek()
                    if (tmp == JsonToken.NULL) {
                        throw IllegalStateException("Expected a STRING but was $tmp at path ${reader.path}")
                    }
                    endDate = TypeAdapters.STRING.read(reader) as String
                }
                else -> reader.skipValue()
            }
        }
        // Consumes the closing brace, so the caller's reader sits just past this object.
        reader.endObject()
        // The arguments are positional and must follow DorveRex's constructor order. Building the
        // object here also computes beginMillsTime and endMillsTime.
        return DorveRex(popName , priority, isFrequencyLimit, countOfDay, interval, totalCount, beginDate, endDate)
    }

    override fun write(writer: JsonWriter, obj: DorveRex?) {
        if (obj == null) {
            writer.nullValue()
            return
        }
        // Writes every field, even defaults and empty strings, but not the millisecond times,
        // which read would skip anyway.
        writer.beginObject()
        writer.name("popName")
        writer.value(obj.popName)
        writer.name("priority")
        // Writes the enum name, not its int value, so read can pass it back to valueOf.
        writer.value(obj.priority.name)
        writer.name("isFrequencyLimit")
        writer.value(obj.isFrequencyLimit)
        writer.name("countOfDay")
        writer.value(obj.countOfDay)
        writer.name("interval")
        writer.value(obj.interval)
        writer.name("totalCount")
        writer.value(obj.totalCount)
        writer.name("beginDate")
        writer.value(obj.beginDate)
        writer.name("endDate")
        writer.value(obj.endDate)
        writer.endObject()
    }
}
