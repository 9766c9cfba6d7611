/*
 * Describes one log event for Gson, with each property serialised under the same JSON name.
 */
package app.log4

import com.google.gson.annotations.SerializedName

/**
 * Properties are private, so values are set only through the constructor.
 */
data class LogParam(
		@SerializedName("eventUuid")
		private val eventUuid: String,
		@SerializedName("eventCategory")
		private val eventCategory: String,
		@SerializedName("buildUuid")
		private val buildUuid: String,
		@SerializedName("appVersion")
		private val appVersion: String,
		@SerializedName("osVersion")
		private val osVersion: String,
		@SerializedName("deviceType")
		private val deviceType: String,
		@SerializedName("appRegion")
		private val appRegion: String,
		@SerializedName("deAppId")
		private val deAppId: Int
)
