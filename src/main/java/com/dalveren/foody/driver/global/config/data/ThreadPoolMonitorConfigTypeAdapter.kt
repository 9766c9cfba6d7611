/*
 * Converts a ThreadPoolMonitorConfig to and from a JSON object with snake_case keys, using Gson's
 * streaming reader and writer. read starts from the values of a default-built config and
 * overwrites each one whose key appears. It skips unknown keys and builds a new config from the
 * eight values, while write always emits all eight keys. A JSON null maps to a null config in both
 * directions. Keys may come in any order, and when a key repeats, its last value wins.
 */
package com.dalveren.foody.driver.global.config.data

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException
import app.config3.ThreadPoolMonitorConfig

class ThreadPoolMonitorConfigTypeAdapter(@JvmField val gson: Gson) :
    TypeAdapter<ThreadPoolMonitorConfig>() {
    @Throws(IOException::class)
    override fun read(`in`: JsonReader): ThreadPoolMonitorConfig? {
        // A top-level JSON null is consumed so the reader moves past it, and it yields a null
        // config rather than one filled with defaults.
        if (`in`.peek() == JsonToken.NULL) {
            `in`.nextNull()
            return null
        }
        // Fields missing from the JSON keep the config's default values
        var defaults = ThreadPoolMonitorConfig()
        // Each local starts at the default, so a payload holding only overtime_millis still
        // produces a complete config with the other seven fields at their defaults.
        var monitorIntervalMillis = defaults.monitorIntervalMillis
        var endCode = defaults.endCode
        var reportBoussole = defaults.reportBoussole
        var reportIntervalMillis = defaults.reportIntervalMillis
        var topAvgTimeDataPercent = defaults.topAvgTimeDataPercent
        var overtimeMonitorSwitch = defaults.overtimeMonitorSwitch
        var overtimeMillis = defaults.overtimeMillis
        var overtimeEndCode = defaults.overtimeEndCode
        // beginObject throws if the next token is not an object, for example a bare number or an
        // array.
        `in`.beginObject()

        while (`in`.hasNext()) {
            val name = `in`.nextName()
            // Unrecognized keys, including camelCase spellings of these names, go to skipValue, so
            // their values never reach the config.
            when (name) {
                "monitor_interval_millis" -> {
                    // Every field uses the same three-way check. A NUMBER token is read directly,
                    // and a JSON null throws instead of falling back to the default. Any other
                    // token goes through Gson's LONG adapter, which accepts a quoted numeral such
                    // as "5000" and fails on anything else.
                    monitorIntervalMillis = if (`in`.peek() !== JsonToken.NUMBER) {
                        if (`in`.peek() === JsonToken.NULL) {
                            throw IllegalStateException("Expected a NUMBER but was ${`in`.peek()} at path ${`in`.path}")
                        } else {
                            TypeAdapters.LONG.`read`(`in`) as Long
                        }
                    } else {
                        // nextLong throws on a fractional number such as 1.5, while 1.0 reads as
                        // 1.
                        `in`.nextLong()
                    }
                }
                "overtime_millis" -> {
                    overtimeMillis = if (`in`.peek() !== JsonToken.NUMBER) {
                        if (`in`.peek() === JsonToken.NULL) {
                            throw IllegalStateException("Expected a NUMBER but was ${`in`.peek()} at path ${`in`.path}")
                        } else {
                            TypeAdapters.LONG.`read`(`in`) as Long
                        }
                    } else {
                        `in`.nextLong()
                    }
                }
                "overtime_sample_end_code" -> {
                    // Both end codes are read as Int, so a number outside the Int range makes
                    // nextInt throw even though it is valid JSON.
                    overtimeEndCode = if (`in`.peek() !== JsonToken.NUMBER) {
                        if (`in`.peek() === JsonToken.NULL) {
                            throw IllegalStateException("Expected a NUMBER but was ${`in`.peek()} at path ${`in`.path}")
                        } else {
                            TypeAdapters.INTEGER.`read`(`in`) as Int
                        }
                    } else {
                        `in`.nextInt()
                    }
                }
                "report_boussole" -> {
                    // A non-BOOLEAN token goes through Gson's BOOLEAN adapter. That adapter turns
                    // a string into true only when it spells true in any letter case, so "yes" or
                    // "1" become false, and a bare number makes it throw.
                    reportBoussole = if (`in`.peek() !== JsonToken.BOOLEAN) {
                        if (`in`.peek() === JsonToken.NULL) {
                            throw IllegalStateException("Expected a BOOLEAN but was ${`in`.peek()} at path ${`in`.path}")
                        } else {
                            TypeAdapters.BOOLEAN.`read`(`in`) as Boolean
                        }
                    } else {
                        `in`.nextBoolean()
                    }
                }
                "top_avg_time_data_percent" -> {
                    // The percentage is taken as any Double with no range check here, so 150 or -1
                    // pass through as given.
                    topAvgTimeDataPercent = if (`in`.peek() !== JsonToken.NUMBER) {
                        if (`in`.peek() === JsonToken.NULL) {
                            throw IllegalStateException("Expected a NUMBER but was ${`in`.peek()} at path ${`in`.path}")
                        } else {
                            TypeAdapters.DOUBLE.`read`(`in`) as Double
                        }
                    } else {
                        `in`.nextDouble()
                    }
                }
                "overtime_monitor_switch" -> {
                    overtimeMonitorSwitch = if (`in`.peek() !== JsonToken.BOOLEAN) {
                        if (`in`.peek() === JsonToken.NULL) {
                            throw IllegalStateException("Expected a BOOLEAN but was ${`in`.peek()} at path ${`in`.path}")
                        } else {
                            TypeAdapters.BOOLEAN.`read`(`in`) as Boolean
                        }
                    } else {
                        `in`.nextBoolean()
                    }
                }
                "sample_end_code" -> {
                    endCode = if (`in`.peek() !== JsonToken.NUMBER) {
                        if (`in`.peek() === JsonToken.NULL) {
                            throw IllegalStateException("Expected a NUMBER but was ${`in`.peek()} at path ${`in`.path}")
                        } else {
                            TypeAdapters.INTEGER.`read`(`in`) as Int
                        }
                    } else {
                        `in`.nextInt()
                    }
                }
                "report_interval_millis" -> {
                    reportIntervalMillis = if (`in`.peek() !== JsonToken.NUMBER) {
                        if (`in`.peek() === JsonToken.NULL) {
                            throw IllegalStateException("Expected a NUMBER but was ${`in`.peek()} at path ${`in`.path}")
                        } else {
                            TypeAdapters.LONG.`read`(`in`) as Long
                        }
                    } else {
                        `in`.nextLong()
                    }
                }
                else -> `in`.skipValue()
            }
        }

        `in`.endObject()
        // The arguments are positional, so their order must match the constructor's parameter
        // order; swapping two of the Long values would still compile but would put each value in
        // the wrong field.
        return ThreadPoolMonitorConfig(
            monitorIntervalMillis,
            endCode,
            reportBoussole,
            reportIntervalMillis,
            topAvgTimeDataPercent,
            overtimeMonitorSwitch,
            overtimeMillis,
            overtimeEndCode
        )
    }

    @Throws(IOException::class)
    override fun write(out: JsonWriter, value: ThreadPoolMonitorConfig?) {
        // A null config is written as JSON null, which read turns back into null.
        if (value == null) {
            out.nullValue()
            return
        } else {
            // Every key is written under the same name that read matches on, so each written value
            // lands in the same field when read back.
            out.beginObject()
            out.name("monitor_interval_millis")
            out.value(value.monitorIntervalMillis)
            out.name("sample_end_code")
            out.value(value.endCode)
            out.name("report_boussole")
            out.value(value.reportBoussole)
            out.name("report_interval_millis")
            out.value(value.reportIntervalMillis)
            out.name("top_avg_time_data_percent")
            out.value(value.topAvgTimeDataPercent)
            out.name("overtime_monitor_switch")
            out.value(value.overtimeMonitorSwitch)
            out.name("overtime_millis")
            out.value(value.overtimeMillis)
            out.name("overtime_sample_end_code")
            out.value(value.overtimeEndCode)
            out.endObject()
        }
    }

}
