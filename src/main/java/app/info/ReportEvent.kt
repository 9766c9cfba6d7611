/*
 * Builds a report record for Gson. The constructor sets the code, message, type and result fields
 * and derives the identify value from identity, and chained putExtra calls add the extras.
 */
package app.info

import com.google.gson.annotations.SerializedName

class ReportEvent {
	@SerializedName("code")
	private val code: Int
	@SerializedName("msg")
	private val msg: String
	/**
	 * Transient, so Gson leaves it out of the JSON; it reaches the output only as part of
	 * identifyCode.
	 */
	@Transient
	val identity: String
	@SerializedName("eventType")
	private val eventType: Int
	@SerializedName("result")
	private val result: Int
	@SerializedName("biz_error_code")
	private val bizErrorCode: Int
	@SerializedName("biz_error_msg")
	private val bizErrorMsg: String
	@SerializedName("extra")
	private var extra: MutableMap<String, Any> = LinkedHashMap()
	@SerializedName("identify")
	private val identifyCode: String
	constructor(
		code: Int,
		msg: String = "",
		identity: String,
		type: Int = 301,
		result: Int = 0,
		bizErrorCode: Int = 0,
		bizErrorMsg: String = ""
	) {
		this.code = code
		this.msg = msg
		this.identity = identity
		eventType = type
		this.result = result
		this.bizErrorCode = bizErrorCode
		this.bizErrorMsg = bizErrorMsg
		// For identity "abc", this gives "android-sppsdk-abc".
		identifyCode = "android-sppsdk-$identity"
	}

	fun putExtra(key: String, value: Any): ReportEvent {
		extra[key] = value
		return this
	}

	/**
	 * Returns this so calls can chain; keys that are already present take the map's values.
	 */
	fun putAllExtras(map: Map<String, Any>): ReportEvent {
		extra.putAll(map)
		return this
	}
}
