package app.bridge

import com.google.gson.Gson

/**
 * The JSON codec the bridge modules share: it reads the JSON strings that the web and React Native
 * sides send into their request classes and writes results back as JSON. Java reads its Gson as
 * JsonBridge.codec.
 */
class JsonBridge {
    companion object JsonCodec {
        @JvmField
        val codec: Gson = Gson()

        /**
         * Null or empty input gives null; malformed JSON throws, as Gson does.
         */
        fun <T> fromJson(json: String?, classOfT: Class<T>): T? = codec.fromJson(json, classOfT)

        fun toJson(src: Any?): String? = codec.toJson(src)
    }
}
