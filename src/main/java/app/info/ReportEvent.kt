package app.info

import l9.c_2

class ReportEvent {
	@c_2("code")
	private val code: Int
	@c_2("msg")
	private val msg: String
	/**
	 * The backing field is transient; identifyCode carries the serialized form instead.
	 */
	@Transient
	val identity: String
	@c_2("eventType")
	private val eventType: Int
	@c_2("result")
	private val result: Int
	@c_2("biz_error_code")
	private val bizErrorCode: Int
	@c_2("biz_error_msg")
	private val bizErrorMsg: String
	@c_2("extra")
	private var extra: MutableMap<String, Any> = LinkedHashMap()
	@c_2("identify")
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
		// E.g. identity "abc" gives "android-sppsdk-abc".
		identifyCode = "android-sppsdk-$identity"
	}

	/**
	 * Returns this for chaining; a repeated key overwrites the earlier value.
	 */
	fun putExtra(key: String, value: Any): ReportEvent {
		extra[key] = value
		return this
	}

	fun putAllExtras(map: Map<String, Any>): ReportEvent {
		extra.putAll(map)
		return this
	}
}
