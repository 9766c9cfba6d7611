/*
 * Single-method contract that takes a redirect path, a JSON payload and a needForwardResult flag.
 */
package app.redirect

import com.google.gson.JsonObject

interface RedirectHandler {
    fun doRedirect(path: String, data: JsonObject, needForwardResult: Boolean)
}
