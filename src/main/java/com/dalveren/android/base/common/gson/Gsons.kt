/*
 * Gsons is a singleton that hands out one lazily built plain Gson through several aliases, all of
 * which resolve through getDefault. It also defines SafeParseAdapter, a TypeAdapter that
 * substitutes a fixed default when the JSON value is null or its reader lambda throws.
 */
package com.dalveren.android.base.common.gson

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.dalveren.android.foody.kit.common.LazyFactory
import app.logging2.LogManager

object Gsons {
    @JvmStatic fun getInstance() = this
    /**
     * The JvmName is required because this getter's default JVM name, getInstance, would clash
     * with the function above.
     */
    @get:JvmName("instanceValue") val instance get() = this
    /**
     * The JvmName is required because this getter would otherwise compile to getDefault and clash
     * with the function of that name.
     */
    @get:JvmName("defaultValue") val default: Gson get() = getDefault()
    @get:JvmName("gsonValue") val gson: Gson get() = getDefault()
    @get:JvmName("DEFAULTValue") val DEFAULT: Gson get() = getDefault()

    /**
     * The Gson is built by LazyFactory on first access, and getDefault and every alias then return
     * that same instance.
     */
    private val defaultGsonLazy = LazyFactory.create { GsonBuilder().create() }

    private val typeSafeGsonLazy = LazyFactory.create {
        GsonBuilder().of<Int>({ out, value -> out.value(value) },
            { nextString().toInt() }, 0)
            .of<Long>({ out, value -> out.value(value) },
            { nextString().toLong() }, 0L)
            .of<Boolean>({ out, value -> out.value(value) },
            { nextBoolean() }, false)
            .of<Double>({ out, value -> out.value(value) },
            { nextString().toDouble() }, 0.0)
            .of<Float>({ out, value -> out.value(value) },
            { nextString().toFloat() }, 0.0f)
            .of<String>({ out, value -> out.value(value) },
            { nextString() }, "")
            .create()
    }

    // Falls back to the default value when the JSON value is null or cannot be parsed.
    class SafeParseAdapter<T>(
        private val writeVal: (JsonWriter, T) -> Unit,
        private val readVal: JsonReader.() -> T,
        private val defVal: T
    ) : TypeAdapter<T>() {
        override fun write(out: JsonWriter, value: T?) {
            // A null value is written as the default, so this adapter never emits JSON null.
            value?.let { writeVal(out, it) } ?: run { writeVal(out, defVal) }
        }

        override fun read(reader: JsonReader): T {
            // The null token must be consumed with nextNull, or the reader stays on it and the
            // next read fails.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                return defVal
            }
            return try {
                // With reader nextString().toInt() and default 0, the input "12" gives 12, while
                // "1.5" throws NumberFormatException and yields 0.
                reader.readVal()
            } catch (e: Throwable) {
                LogManager.logVerbose("Gsons", { "[read] $defVal cause handle error: ${e.message}" })
                defVal
            }
        }
    }

    // Registers for the primitive class where there is one (int, long, ...), else for the class itself.
    private inline fun <reified T : Any> GsonBuilder.of(
        noinline writeVal: (JsonWriter, T) -> Unit,
        noinline readVal: JsonReader.() -> T,
        defaultValue: T
    ): GsonBuilder = this.registerTypeAdapter(
        T::class.javaPrimitiveType ?: T::class.java,
        SafeParseAdapter(writeVal, readVal, defaultValue)
    )

    fun getDefault(): Gson {
        return defaultGsonLazy.value
    }

    /**
     * Lets Java callers write Gsons.defaultGson() without going through the object instance.
     */
    @JvmStatic
    fun defaultGson(): Gson = getDefault()
}
