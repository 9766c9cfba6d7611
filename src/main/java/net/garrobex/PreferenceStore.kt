/*
 * Key-value string storage: put reports success, and get takes a default value.
 */
package net.garrobex

interface PreferenceStore {
	fun putString(key: String, value: String): Boolean
	fun getString(key: String, defVal: String): String?
}
