package tiermodel

import api.model.DetailInfo
import api.model.LevelInfos
import com.google.gson.annotations.SerializedName

/**
 * The tiers the host hands TieringView as JSON: the driver's level, the level shown first and one
 * item per tier.
 */
data class TierLevelInfo(
    @SerializedName("currentLevel") val currentLevel: Int = 0,
    @SerializedName("activeLevel") val activeLevel: Int = 0,
    @SerializedName("data") val tierItems: List<TierItemInfo> = emptyList()
)

/** One tier: its icons and title for the scroll view, and the name, description and tip shown below it. */
data class TierItemInfo(
    @SerializedName("highLightedImageUrl") val highLightedImageUrl: String = "",
    @SerializedName("normalImageUrl") val normalImageUrl: String = "",
    @SerializedName("levelTitle") val levelTitle: String = "",
    @SerializedName("currentTitle") val currentTitle: String? = null,
    @SerializedName("levelName") val levelName: String = "",
    @SerializedName("levelDesc") val levelDesc: String = "",
    @SerializedName("levelTip") val levelTip: String = ""
)

/** The tip text's measured height (px), handed from the view to its shadow node. */
data class LevelTipHeightData(val tipTextHeight: Int)

/** What TierScrollView shows of the tiers. */
fun TierLevelInfo.mapToLevelInfos() = LevelInfos(
    currentLevel = currentLevel,
    activeLevel = activeLevel,
    data = tierItems.map { DetailInfo(it.highLightedImageUrl, it.normalImageUrl, it.levelTitle, it.currentTitle) }
)
