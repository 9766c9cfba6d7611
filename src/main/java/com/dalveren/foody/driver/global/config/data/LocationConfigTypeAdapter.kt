/*
 * Converts a LocationConfig to and from JSON by hand with Gson's streaming reader and writer,
 * using fixed snake_case keys that read and write share so output parses back to an equal config.
 * The three nested objects are handed to their own adapters, created lazily and all built from the
 * same Gson. read starts from a default LocationConfig, so keys missing from the input keep their
 * defaults. It skips unknown keys and rejects an explicit null for any known key with an
 * IllegalStateException.
 */
package com.dalveren.foody.driver.global.config.data

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class LocationConfigTypeAdapter(private val gson: Gson) : TypeAdapter<LocationConfig>() {
    /**
     * Lazy, so each nested adapter is built only the first time a config is read or written, and
     * then reused for every later call.
     */
    private val timeStrategyAdapter: TypeAdapter<TimeStrategy> by lazy { TimeStrategyTypeAdapter(gson) }
    private val orderTypeStrategyAdapter: TypeAdapter<OrderTypeStrategy> by lazy { OrderTypeStrategyTypeAdapter(gson) }
    private val reportConfigAdapter: TypeAdapter<ReportConfig> by lazy { ReportConfigTypeAdapter(gson) }

    override fun write(writer: JsonWriter, value: LocationConfig?) {
        // A null config becomes a JSON null; read does the reverse and returns null when it sees
        // that token.
        if (value == null) {
            writer.nullValue();
            return;
        }

        writer.beginObject();

        writer.name("enable");
        writer.value(value.enable)

        writer.name("strategy");
        writer.value(value.strategy);

        writer.name("time_strategy");
        timeStrategyAdapter.write(writer, value.time_strategy);

        writer.name("order_type_strategy");
        orderTypeStrategyAdapter.write(writer, value.order_type_strategy);

        writer.name("report_config");
        reportConfigAdapter.write(writer, value.report_config)

        writer.name("accuracy");
        writer.value(value.accuracy);

        writer.name("location_valid_duration_sec");
        // The property validDurationSec goes under a key with a different name; read maps the same
        // key back, so the two must change together.
        writer.value(value.validDurationSec);

        writer.name("enable_saving_fused_provider");
        writer.value(value.enableSavingFusedProvider)

        writer.name("saving_fused_provider_times");
        // The array is always written, so an empty list gives [] rather than a missing key.
        writer.beginArray()
        value.savingFusedProviderTimes.let {
            for (time in it) {
                writer.value(time)
            }
        }
        writer.endArray()
        writer.endObject();
    }

    override fun read(reader: JsonReader): LocationConfig? {
        // The null token must be consumed here so the reader moves past it for whatever the caller
        // reads next.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }

        // A throwaway default instance supplies the starting value of every local, so input
        // {"enable":false} yields the default config with only enable changed.
        val reusedObject = LocationConfig();
        var enable = reusedObject.enable
        var strategy = reusedObject.strategy
        var time_strategy = reusedObject.time_strategy
        var order_type_strategy = reusedObject.order_type_strategy
        var report_config = reusedObject.report_config
        var accuracy = reusedObject.accuracy
        var validDurationSec = reusedObject.validDurationSec
        var enableSavingFusedProvider = reusedObject.enableSavingFusedProvider
        var savingFusedProviderTimes = reusedObject.savingFusedProviderTimes
        reader.beginObject();
        while (reader.hasNext()) {
            // Unknown keys are skipped whole, nested or not. If a key appears twice, the later
            // value wins.
            when (reader.nextName()) {
                "enable" -> {
                    // A quoted value such as "true" falls to the else branch, where Gson's BOOLEAN
                    // adapter parses the string.
                    when (reader.peek()) {
                        JsonToken.BOOLEAN -> {
                            enable = reader.nextBoolean()
                        }

                        // An explicit null is an error rather than a way to keep the default; the
                        // message includes the reader's current path.
                        JsonToken.NULL -> {
                            throw IllegalStateException("Expected a BOOLEAN but was ${reader.peek()} at path ${reader.path}")
                        }

                        else -> enable = TypeAdapters.BOOLEAN.read(reader) as Boolean
                    }
                }

                "strategy" -> {
                    when (reader.peek()) {
                        JsonToken.NUMBER -> {
                            // nextLong accepts 2.0 as 2 but throws NumberFormatException for 1.5.
                            // A quoted "42" goes to the else branch and becomes 42.
                            strategy = reader.nextLong()
                        }
                        JsonToken.NULL -> {
                            throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                        }
                        else -> strategy = TypeAdapters.LONG.read(reader) as Long
                    }
                }

                "time_strategy" -> {
                    // Each nested config must be a JSON object; the nested adapter then consumes
                    // it through its closing brace.
                    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                        throw IllegalStateException("Expected a BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
                    }
                    time_strategy = timeStrategyAdapter.read(reader);
                }

                "order_type_strategy" -> {
                    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                        throw IllegalStateException("Expected a BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
                    }
                    order_type_strategy = orderTypeStrategyAdapter.read(reader);
                }

                "report_config" -> {
                    if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                        throw IllegalStateException("Expected a BEGIN_OBJECT but was ${reader.peek()} at path ${reader.path}")
                    }
                    report_config = reportConfigAdapter.read(reader)
                }

                "accuracy" -> {
                    when (reader.peek()) {
                        JsonToken.NUMBER -> {
                            accuracy = reader.nextLong()
                        }
                        JsonToken.NULL -> {
                            throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                        }
                        else -> accuracy = TypeAdapters.LONG.read(reader) as Long
                    }
                }

                "location_valid_duration_sec" -> {
                    when (reader.peek()) {
                        JsonToken.NUMBER -> {
                            validDurationSec = reader.nextLong()
                        }

                        JsonToken.NULL -> {
                            throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                        }

                        else -> validDurationSec = TypeAdapters.LONG.read(reader) as Long
                    }
                }

                "enable_saving_fused_provider" -> {
                    when (reader.peek()) {
                        JsonToken.BOOLEAN -> {
                            enableSavingFusedProvider = reader.nextBoolean()
                        }

                        JsonToken.NULL -> {
                            throw IllegalStateException("Expected a BOOLEAN but was ${reader.peek()} at path ${reader.path}")
                        }

                        else -> enableSavingFusedProvider = TypeAdapters.BOOLEAN.read(reader) as Boolean
                    }
                }

                "saving_fused_provider_times" -> {
                    if (reader.peek() != JsonToken.BEGIN_ARRAY) {
                        throw IllegalStateException("Expected a BEGIN_ARRAY but was ${reader.peek()} at path ${reader.path}")
                    }
                    // A fresh list replaces the default one outright instead of adding to it, so
                    // [] yields an empty list and [5,7] yields exactly [5,7].
                    val times = mutableListOf<Long>()
                    savingFusedProviderTimes = times
                    reader.beginArray()
                    while (reader.hasNext()) {
                        val item = when (reader.peek()) {
                            JsonToken.NUMBER -> {
                                reader.nextLong()
                            }

                            JsonToken.NULL -> {
                                throw IllegalStateException("Expected a NUMBER but was ${reader.peek()} at path ${reader.path}")
                            }

                            else -> TypeAdapters.LONG.read(reader) as Long
                        }
                        times.add(item)
                    }
                    reader.endArray()
                }

                else -> reader.skipValue();
            }
        }
        reader.endObject();
        // A new instance is built instead of changing reusedObject. The arguments are positional,
        // so their order must match LocationConfig's constructor.
        return LocationConfig(
            enable,
            strategy,
            time_strategy,
            order_type_strategy,
            report_config,
            accuracy,
            validDurationSec,
            enableSavingFusedProvider,
            savingFusedProviderTimes
        );
    }
}
