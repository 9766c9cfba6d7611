/*
 * One tier level from JSON: its number, name, unachieved and achieved images, and criteria and
 * reward group ids, defaulting to 0 or an empty string.
 */
package driver.detail

import com.google.gson.annotations.SerializedName

data class DriverTierLevel(
    @SerializedName("level")
    val level: Int = 0,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("unachieved_image")
    val unAchievedImage: String = "",
    @SerializedName("achieved_image")
    val achievedImage: String = "",
    @SerializedName("criteria_group_id")
    val criteriaGroupId: String = "",
    @SerializedName("reward_group_id")
    val rewardGroupId: String = "",
)
