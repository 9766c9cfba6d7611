/*
 * Converts a JSON string, which may be null, into an instance of the given class.
 */
package net.garrobex

interface JsonParser {
	fun <T> parseJson(dataStr: String?, classOfT: Class<T>): T
}
