package app.tracking.event

import com.google.gson.annotations.SerializedName

/**
 * 画面或操作来源对象
 * @property lastClickEventId 上一个操作的操作id
 * @property pageSection 上一个操作所在的page_section
 * @property pageType 上一个操作所在的page_type
 * @property targetType 上一个操作的target_type
 * @property positionId 上一个操作的position_id
 * @property trackerId 上一个操作的tracker_id
 * @property targetTypeExt 上一个操作的target_type_ext
 */
data class PreSource(
        @SerializedName("lc_id")
        private val lastClickEventId: String,

        @SerializedName("page_type")
        private val pageType: String?,

        @SerializedName("page_section")
        private val pageSection: String?,

        @SerializedName("target_type")
        private val targetType: String?,

        @SerializedName("position_id")
        private val positionId: String?,

        @SerializedName("tracker_id")
        private val trackerId: Long?,

        @SerializedName("target_type_ext")
        private val targetTypeExt: String?
)
