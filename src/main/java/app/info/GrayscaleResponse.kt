package app.info

import l9.c_2

/**
 * Not a data class, so equality is by reference.
 */
class GrayscaleResponse(
	@c_2("code")
	private val code: Int,
	@c_2("msg")
	private val msg: String,
	@c_2("grayscaleStatus")
	private val grayscaleStatus: Boolean
)
