/*
 * Gson model for a grayscale reply; the class has no accessors, so its private fields are set and
 * read by reflection.
 */
package app.info

import com.google.gson.annotations.SerializedName

class GrayscaleResponse(
	@SerializedName("code")
	private val code: Int,
	@SerializedName("msg")
	private val msg: String,
	@SerializedName("grayscaleStatus")
	private val grayscaleStatus: Boolean
)
