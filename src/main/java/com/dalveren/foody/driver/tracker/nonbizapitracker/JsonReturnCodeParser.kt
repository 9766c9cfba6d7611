/*
 * Extracts an integer return code from a JSON object response body by matching field names against
 * a key list. A Gson instance with a custom adapter reads only the first matching field and skips
 * the rest, and any parse failure is logged and yields null.
 */
package com.dalveren.foody.driver.tracker.nonbizapitracker

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.dalveren.apm.base.extension.fastLazy
import com.dalveren.apm.base.log.ApmLog

internal open class JsonReturnCodeParser(private val codeKey: List<String>) {

    companion object

    /**
     * Built lazily on first parse so the adapter captures codeKey, then reused.
     */
    private val gsonParser: Gson by fastLazy {
        GsonBuilder().registerTypeAdapter(ResponseBody::class.java, ReturnCodeAdapter(codeKey)).create()
    }

    fun parseReturnCode(respBody: String): Int? {
        val content = try {
            gsonParser.fromJson(respBody, ResponseBody::class.java)
        } catch (t: Throwable) {
            ApmLog.i("DefaultReturnCodeParser", "[parse] fail: ${t.message}")
            null
        }

        return content?.code
    }

    private data class ResponseBody(val code: Int? = null)

    /**
     * Reads only the first field whose name matches one of [codeKey] (case-insensitive)
     * as the return code; all other fields are skipped.
     */
    private class ReturnCodeAdapter(
        private val codeKey: List<String>
    ) : TypeAdapter<ResponseBody>() {

        override fun write(out: JsonWriter, value: ResponseBody?) {
            // Do nothing
        }

        override fun read(input: JsonReader): ResponseBody {
            var code: Int? = null

            input.beginObject()
            while (input.hasNext()) {
                val key = input.nextName()
                // Example: with keys [code, ret] and body {"Ret":0,"code":7}, the result is 0,
                // since matching ignores case and later matches are skipped.
                if (code == null && codeKey.any { it.equals(key, true) }) {
                    code = input.nextInt()
                } else {
                    input.skipValue()
                }
            }
            input.endObject()

            return ResponseBody(code)
        }
    }
}
