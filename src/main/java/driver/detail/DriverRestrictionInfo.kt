/*
 * Describes the restrictions placed on one driver, as Gson fields under snake_case keys. Four
 * restrictions, for book slots, check-in, withdraw and hub access, each carry the same five
 * fields: an Int enabled flag, an expiry time kept as a String, a source code, a reason code and a
 * reason text. Every field is nullable with a null default, so a key missing from the JSON leaves
 * that field null.
 */
package driver.detail

import com.google.gson.annotations.SerializedName

/**
 * driverId is a String here while Driver.driverId is a Long. checkinRestrictionReasonCode is the
 * only var, so it alone can change after parsing. As a data class, equality compares all
 * twenty-one fields.
 */
data class DriverRestrictionInfo(
    @SerializedName("driver_id")
    val driverId: String? = null,

    @SerializedName("is_book_slots_restriction_enabled")
    val isBookSlotsRestrictionEnabled: Int? = null,
    @SerializedName("book_slots_restriction_enabled_exp_time")
    val bookSlotsRestrictionEnabledExpTime: String? = null,
    @SerializedName("book_slots_restriction_source")
    val bookSlotsRestrictionSource: Int? = null,
    @SerializedName("book_slots_restriction_reason_code")
    val bookSlotsRestrictionReasonCode: Int?=null,
    @SerializedName("book_slots_restriction_reason_text")
    val bookSlotsRestrictionReasonText: String? = null,

    @SerializedName("is_checkin_restriction_enabled")
    val isCheckinRestrictionEnabled: Int? = null,
    @SerializedName("checkin_restriction_enabled_exp_time")
    val checkinRestrictionEnabledExpTime: String? = null,
    @SerializedName("checkin_restriction_source")
    val checkinRestrictionSource: Int? = null,
    @SerializedName("checkin_restriction_reason_code")
    var checkinRestrictionReasonCode: Int? = null,
    @SerializedName("checkin_restriction_reason_text")
    val checkinRestrictionReasonText: String? = null,

    @SerializedName("is_withdraw_restriction_enabled")
    val isWithdrawRestrictionEnabled: Int? = null,
    @SerializedName("withdraw_restriction_enabled_exp_time")
    val withdrawRestrictionEnabledExpTime: String? = null,
    @SerializedName("withdraw_restriction_source")
    val withdrawRestrictionSource: Int? = null,
    @SerializedName("withdraw_restriction_reason_code")
    val withdrawRestrictionReasonCode: Int? = null,
    @SerializedName("withdraw_restriction_reason_text")
    val withdrawRestrictionReasonText: String? = null,

    @SerializedName("is_hub_access_restriction_enabled")
    val isHubAccessRestrictionEnabled: Int? = null,
    @SerializedName("hub_access_restriction_enabled_exp_time")
    val hubAccessRestrictionEnabledExpTime: String? = null,
    @SerializedName("hub_access_restriction_source")
    val hubAccessRestrictionSource: Int? = null,
    @SerializedName("hub_access_restriction_reason_code")
    val hubAccessRestrictionReasonCode: Int? = null,
    @SerializedName("hub_access_restriction_reason_text")
    val hubAccessRestrictionReasonText: String? = null,
)
