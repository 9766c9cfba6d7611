/*
 * Converts DriverCoreServerConfig to and from a snake_case JSON object with Gson streaming. write
 * emits six named fields and delegates each server entry to Gson's own ServerInfo adapter. read
 * starts from a default config and overwrites only the keys it finds. Explicit nulls and wrongly
 * shaped servers data throw, and unknown keys are skipped.
 */
package com.dalveren.foody.driver.coreserver

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.internal.bind.TypeAdapters
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.dalveren.protocol.ServerInfo
import driver.config.DriverCoreServerConfig

class DriverCoreServerConfigTypeAdapter(val gson: Gson) : TypeAdapter<DriverCoreServerConfig>() {

    /**
     * The key names here must stay identical to the ones matched in read, or a written config will
     * not read back. Servers are written through the same adapter that read uses.
     */
    override fun write(writer: JsonWriter, value: DriverCoreServerConfig?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("is_ssl_enabled")
        writer.value(value.isSslEnabled)
        writer.name("connection_url")
        writer.value(value.connectionUrl)
        writer.name("request_time_out")
        writer.value(value.requestTimeOut)
        writer.name("tcp_ping_internal_in_seconds")
        writer.value(value.tcpPingInternalInSeconds)
        writer.name("servers")
        writer.beginArray()
        value.servers.forEach {
            serverInfoTypeAdapter.write(writer, it)
        }
        writer.endArray()
        writer.name("auto_reconnect_time_internal")
        writer.value(value.autoReconnectTimeInternal)
        writer.endObject()
    }

    /**
     * The lookup is lazy, so it happens on first use rather than during construction. The same
     * adapter is reused for every server entry after that.
     */
    private val serverInfoTypeAdapter: TypeAdapter<ServerInfo> by lazy {
        gson.getAdapter(ServerInfo::class.java)
    }

    /**
     * A top-level JSON null returns null instead of a config.
     */
    override fun read(reader: JsonReader): DriverCoreServerConfig? {
        if (reader.peek() === JsonToken.NULL) {
            reader.nextNull()
            return null
        }
        // Values from a default instance fill any key that is absent. For example, {} reads back
        // as DriverCoreServerConfig() with every field at its default.
        val default = DriverCoreServerConfig()
        var isSslEnabled: Boolean = default.isSslEnabled
        var connectionUrl: String = default.connectionUrl
        var requestTimeOut: Long = default.requestTimeOut
        var tcpPingInternalInSeconds: Long = default.tcpPingInternalInSeconds
        var servers: List<ServerInfo> = default.servers
        var autoReconnectTimeInternal: Long = default.autoReconnectTimeInternal

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "is_ssl_enabled" -> {
                    // An explicit null is rejected rather than replaced by the default. Other
                    // token types go through Gson's boolean adapter, so the string "true" is read
                    // as true.
                    isSslEnabled = when (reader.peek()) {
                        JsonToken.BOOLEAN -> reader.nextBoolean()
                        JsonToken.NULL -> throw IllegalStateException(
                            "Expected a BOOLEAN but was ${reader.peek()} at path ${reader.path}"
                        )
                        else -> TypeAdapters.BOOLEAN.read(reader) as Boolean
                    }
                }
                "connection_url" -> {
                    // Through Gson's string adapter a number such as 8080 becomes "8080" and a
                    // boolean true becomes "true". An object or array throws.
                    connectionUrl = when (reader.peek()) {
                        JsonToken.STRING -> reader.nextString()
                        JsonToken.NULL -> throw IllegalStateException(
                            "Expected a STRING but was ${reader.peek()} at path ${reader.path}"
                        )
                        else -> TypeAdapters.STRING.read(reader) as String
                    }
                }
                "request_time_out" -> {
                    // Gson's long adapter also accepts a quoted number, so "30" becomes 30L. Text
                    // that is not a number throws.
                    requestTimeOut = when (reader.peek()) {
                        JsonToken.NUMBER -> reader.nextLong()
                        JsonToken.NULL -> throw IllegalStateException(
                            "Expected a NUMBER but was ${reader.peek()} at path ${reader.path}"
                        )
                        else -> TypeAdapters.LONG.read(reader) as Long
                    }
                }
                "tcp_ping_internal_in_seconds" -> {
                    tcpPingInternalInSeconds = when (reader.peek()) {
                        JsonToken.NUMBER -> reader.nextLong()
                        JsonToken.NULL -> throw IllegalStateException(
                            "Expected a NUMBER but was ${reader.peek()} at path ${reader.path}"
                        )
                        else -> TypeAdapters.LONG.read(reader) as Long
                    }
                }
                "auto_reconnect_time_internal" -> {
                    // Same rules as the other long fields: null throws, a number or a numeric
                    // string is accepted.
                    autoReconnectTimeInternal = when (reader.peek()) {
                        JsonToken.NUMBER -> reader.nextLong()
                        JsonToken.NULL -> throw IllegalStateException(
                            "Expected a NUMBER but was ${reader.peek()} at path ${reader.path}"
                        )
                        else -> TypeAdapters.LONG.read(reader) as Long
                    }
                }

                "servers" -> {
                    // Servers must be an array; any other token, null included, throws. An empty
                    // array replaces the default list with an empty one.
                    if (reader.peek() !== JsonToken.BEGIN_ARRAY) {
                        throw IllegalStateException(
                            "Expected a ${JsonToken.BEGIN_ARRAY} but was ${reader.peek()} at path ${reader.path}"
                        )
                    }
                    reader.beginArray()
                    val serverList = ArrayList<ServerInfo>()
                    while (reader.hasNext()) {
                        // Each element must be an object before ServerInfo parsing starts, so a
                        // stray string or number fails with its path.
                        if (reader.peek() !== JsonToken.BEGIN_OBJECT) {
                            throw IllegalStateException(
                                "Expected a ${JsonToken.BEGIN_OBJECT} but was ${reader.peek()} at path ${reader.path}"
                            )
                        }
                        val info = serverInfoTypeAdapter.read(reader)
                        serverList.add(info)
                    }
                    reader.endArray()
                    servers = serverList
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()

        return DriverCoreServerConfig(
            isSslEnabled = isSslEnabled,
            connectionUrl = connectionUrl,
            requestTimeOut = requestTimeOut,
            tcpPingInternalInSeconds = tcpPingInternalInSeconds,
            servers = servers,
            autoReconnectTimeInternal = autoReconnectTimeInternal
        )
    }


}
