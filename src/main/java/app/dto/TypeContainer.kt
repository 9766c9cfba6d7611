/*
 * Wraps a single type string under the JSON key type.
 */
package app.dto

import com.google.gson.annotations.SerializedName

class TypeContainer(@SerializedName("type") val type: String)
