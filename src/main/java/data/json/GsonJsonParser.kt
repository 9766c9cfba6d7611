/*
 * Implements JsonParser with one Gson instance, built per parser and reused for each parse.
 */
package data.json

import com.google.gson.GsonBuilder
import net.garrobex.JsonParser

class GsonJsonParser : JsonParser {
    private val gson = GsonBuilder().create()

    override fun <T> parseJson(dataStr: String?, classOfT: Class<T>): T = gson.fromJson(dataStr, classOfT)
}
