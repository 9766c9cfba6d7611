/*
 * Lets subclasses render themselves as JSON text, giving an empty string when serialization yields
 * null.
 */
package app.bridge3

import app.json2.JsonHelper2

abstract class JsonValue {
    fun toJsonString():String = JsonHelper2.toJson(this)?:""
}
