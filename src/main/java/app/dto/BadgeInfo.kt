/*
 * Wraps one badge name under the JSON key badgeName.
 */
package app.dto

import com.google.gson.annotations.SerializedName

class BadgeInfo(@SerializedName("badgeName") val badgeName: String)
