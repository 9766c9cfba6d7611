/*
 * Models the driver profile both as a Room row in the profile table and as a Gson-mapped JSON
 * object, with read-only getters derived from the stored fields. The getters combine the two
 * avatar fields into one image source or a missing flag, and map workingGroup to a hub check. None
 * of them changes state, so they can be read in any order.
 */
package com.dalveren.foody.driver.user.model

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.pictureuploader.MMSUploadServiceHelper
import com.dalveren.foody.driver.user.EnumWorkingGroup
import driver.detail.ServiceType
import driver.detail.ServiceTypeConverter
import com.google.gson.annotations.SerializedName

/**
 * Room stores it in the profile table keyed by the caller-supplied id and converts serviceType
 * through ServiceTypeConverter; SerializedName keys map the JSON names, and area_id and
 * shopee_account_username carry an empty-string column default in the schema.
 */
@Keep
@Entity(tableName = "profile")
@TypeConverters(ServiceTypeConverter::class)
data class UserProfile(@PrimaryKey(autoGenerate = false) val id: String = "",
                       @SerializedName("full_name") val name: String = "",
                       @SerializedName("profile_photo") val avatarId: String = "",
                       val phone: String = "",
                       val email: String = "",
                       val gender: Int = 0,
                       val state: String = "",
                       val city: String = "",
                       @SerializedName("vehicle_plate_no") val vehiclePlateNo: String = "",
                       @SerializedName("bank_account") val bankAccount: String = "",
                       @SerializedName("emergency_contact_phone") val emergencyContactPhone: String = "",
                       @SerializedName("area_id") @ColumnInfo(defaultValue = "") val area_id: String = "",
                       @SerializedName("shopee_account_username") @ColumnInfo(defaultValue = "") val shopee_account_username: String = "",
                       @SerializedName("belief_type") val fleetType: Int? = null,
                       @SerializedName("service_type") val serviceType: ServiceType? = null,
                       @SerializedName("now_id") val nowId: Int? = null,
                       @SerializedName("now_uid") val nowUid: String? = null,
                       @SerializedName("avatar_url") val avatarUrl: String? = null,
                       @SerializedName("covid19_vaccination_status") val vaccinationStatus: Int? = null,
                       @SerializedName("take_order_status") val takeOrderStatus: Int? = null,
                       @SerializedName("working_group") val workingGroup: Int = 0,
                       @SerializedName("tier_level") val tierLevel: Long = 0,
                       @SerializedName("is_dest_navi_enabled") val isDestNaviEnable: Int = 0) {

    // The region code is fixed at build time; "vn" selects the Vietnam biz id.
    private fun getAvatarBizId(): Int {
        return when ("id") {
            "vn" -> 4521
            else -> 4504
        }
    }

    val avatar: String?
        get() {
            return when {
                // avatarId wins when it is non-blank and, once trimmed, is not the literal text
                // null; for example, an avatarId of " null " with a usable avatarUrl skips to the
                // next branch.
                avatarId.isNotBlank() && "null" != avatarId.trim() -> {
                    // resolveUrl is an extension from MMSUploadServiceHelper, so the with block is
                    // needed to call it on avatarId with the biz id.
                    val url = with(MMSUploadServiceHelper) {
                        avatarId.resolveUrl(getAvatarBizId())
                    }
                    // An empty resolved URL falls back to the GlobalConfig image URL built from
                    // the same avatarId.
                    url.ifEmpty {
                        GlobalConfig.getImageUrl(avatarId)
                    }
                }
                // avatarUrl is returned as stored, untrimmed, and only when avatarId was unusable;
                // null means neither field gave an avatar source.
                !avatarUrl.isNullOrBlank() && "null" != avatarUrl.trim() -> avatarUrl
                else -> null
            }
        }

    // Negates both branch tests of avatar, so it is true exactly when avatar reaches its else
    // branch and returns null.
    val isAvatarMissing: Boolean
        get() = (avatarId.isBlank() || "null" == avatarId.trim())
                && (avatarUrl.isNullOrBlank() || "null" == avatarUrl.trim())

    // workingGroup defaults to 0, so a profile without working_group counts as a hub only if
    // HUB.value is 0.
    val isHub: Boolean
        get() = workingGroup == EnumWorkingGroup.HUB.value

    // Prints each field as name[value] on its own line, with null fields shown as null;
    // serviceType, nowId and isDestNaviEnable are not included.
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("id[").append(id).append("]\n")
                .append("name[").append(name).append("]\n")
                .append("avatarId[").append(avatarId).append("]\n")
                .append("phone[").append(phone).append("]\n")
                .append("email[").append(email).append("]\n")
                .append("gender[").append(gender).append("]\n")
                .append("state[").append(state).append("]\n")
                .append("city[").append(city).append("]\n")
                .append("vehiclePlateNo[").append(vehiclePlateNo).append("]\n")
                .append("bankAccount[").append(bankAccount).append("]\n")
                .append("emergencyContactPhone[").append(emergencyContactPhone).append("]\n")
                .append("area_id[").append(area_id).append("]\n")
                .append("shopee_account_username[").append(shopee_account_username).append("]\n")
                .append("fleetType[").append(fleetType).append("]\n")
                .append("nowUid[").append(nowUid).append("]\n")
                .append("avatarUrl[").append(avatarUrl).append("]\n")
                .append("vaccinationStatus[").append(vaccinationStatus).append("]\n")
                .append("takeOrderStatus[").append(takeOrderStatus).append("]\n")
                .append("workingGroup[").append(workingGroup).append("]\n")
                .append("tierLevel[").append(tierLevel).append("]\n")
        return sb.toString()
    }
}
