/*
 * Holds one snapshot of view render features for four view types (image, text, video, web): area
 * rates, visible and rendered counts, and a packed render-reason mask. A Long config gives each
 * type a two-bit mask that filters its reasons. hasAreaChanged and hasReasonChanged compare fresh
 * per-type maps without storing anything. updateAreaRates and updateReason do the storing, so an
 * area check meant to see the old rates must run before the update. Equality rests only on config
 * and eventType.
 */
package app.lcp3

import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.lcp.data.RenderReason
import com.dalveren.luban.module.lcp.data.ViewType

class ViewFeatureInfo(
    private val config: Long,
    val eventType: Int = 9071,
) {
    companion object

    // Two config bits per view type: image, text, video, web
    private val imageConfig = (config and 3L).toInt()
    private val textConfig = ((config shr 2) and 3L).toInt()
    private val videoConfig = ((config shr 4) and 3L).toInt()
    private val webConfig = ((config shr 6) and 3L).toInt()

    var time = 0L
    /**
     * Packed reason bits in the same two-bit-per-type layout as config; only updateReason writes
     * them.
     */
    var reason = 0L
        private set

    var imageAreaRate = 0.0
        private set
    var textAreaRate = 0.0
        private set
    var videoAreaRate = 0.0
        private set
    var webAreaRate = 0.0
        private set

    var visibleImageCount = 0
    var visibleTextCount = 0
    var visibleVideoCount = 0
    var visibleWebCount = 0

    var renderedImageCount = 0
    var renderedTextCount = 0
    var renderedVideoCount = 0
    var renderedWebCount = 0

    var renderedArea = 0.0
    var updateArea = 0.0
    var viewArea = 0.0

    var sceneName = ""
    var sessionId = ""

    var enabled = true
    var visible = true

    /**
     * A null map or a missing type sets that rate to 0.0, so an absent type reads as zero area.
     */
    fun updateAreaRates(areaInternals: Map<ViewType, Double>?) {
        imageAreaRate = areaInternals?.get(ViewType.IMAGE) ?: 0.0
        textAreaRate = areaInternals?.get(ViewType.TEXT) ?: 0.0
        videoAreaRate = areaInternals?.get(ViewType.VIDEO) ?: 0.0
        webAreaRate = areaInternals?.get(ViewType.WEB) ?: 0.0
    }

    fun updateReason(updateReasons: Map<ViewType, Int>?) {
        // Each type's reason is ANDed with its two-bit mask and shifted into its slot. With image
        // mask 2 and text mask 1, reasons IMAGE=3 and TEXT=3 give 2 or (1 shl 2) = 6. Bits above
        // the mask are dropped.
        val imageUpdateReason = (updateReasons?.get(ViewType.IMAGE) ?: 0) and imageConfig
        val textUpdateReason = ((updateReasons?.get(ViewType.TEXT) ?: 0) and textConfig) shl 2
        val videoUpdateReason = ((updateReasons?.get(ViewType.VIDEO) ?: 0) and videoConfig) shl 4
        val webUpdateReason = ((updateReasons?.get(ViewType.WEB) ?: 0) and webConfig) shl 6

        reason = (imageUpdateReason or textUpdateReason or videoUpdateReason or webUpdateReason).toLong()
    }

    /**
     * Any difference under Double.compareTo counts as a change; the direction only chooses the
     * debug message.
     */
    fun isAreaChanged(viewType: ViewType, oldRatio: Double, newRatio: Double): Boolean {
        return when {
            newRatio.compareTo(oldRatio) > 0 -> {
                if (LLog.isDebug()) {
                    LLog.d(
                        "LCPRender",
                        "${viewType.value} becomes larger, $oldRatio -> $newRatio"
                    )
                }
                true
            }

            newRatio.compareTo(oldRatio) < 0 -> {
                if (LLog.isDebug()) {
                    LLog.d(
                        "LCPRender",
                        "${viewType.value} becomes smaller, $oldRatio -> $newRatio"
                    )
                }
                true
            }

            else -> false
        }
    }

    fun hasAreaChanged(areaInternals: Map<ViewType, Double>?): Boolean {

        // All four checks run before the OR, so each type is logged. With a null map, each stored
        // rate is compared with 0.0. The stored rates are not updated here.
        val imageChanged = isAreaChanged(
            ViewType.IMAGE,
            imageAreaRate,
            areaInternals?.get(ViewType.IMAGE) ?: 0.0
        )
        val textChanged = isAreaChanged(
            ViewType.TEXT,
            textAreaRate,
            areaInternals?.get(ViewType.TEXT) ?: 0.0
        )
        val videoChanged = isAreaChanged(
            ViewType.VIDEO,
            videoAreaRate,
            areaInternals?.get(ViewType.VIDEO) ?: 0.0
        )
        val webChanged = isAreaChanged(
            ViewType.WEB,
            webAreaRate,
            areaInternals?.get(ViewType.WEB) ?: 0.0
        )

        return imageChanged || textChanged || videoChanged || webChanged
    }

    /**
     * Omits config, the area fields, scene, session and the enabled and visible flags.
     */
    override fun toString(): String {
        return "ViewFeatureInfo(eventType=$eventType, time=$time, reason=$reason, " +
                "imageAreaRate=$imageAreaRate, textAreaRate=$textAreaRate, " +
                "videoAreaRate=$videoAreaRate, webAreaRate=$webAreaRate, " +
                "visibleImageCount=$visibleImageCount, visibleTextCount=$visibleTextCount, " +
                "visibleVideoCount=$visibleVideoCount, visibleWebCount=$visibleWebCount, " +
                "renderedImageCount=$renderedImageCount, renderedTextCount=$renderedTextCount, " +
                "renderedVideoCount=$renderedVideoCount, renderedWebCount=$renderedWebCount)"
    }

    /**
     * The config parameter shadows the class's Long config. Infix and binds tighter than >, so
     * each case tests whether the bits set in both config and value include that RenderReason bit.
     * FIRST_RENDERED is checked first.
     */
    fun hasRenderReason(
        viewType: ViewType,
        config: Int,
        value: Int,
    ): Boolean {
        return when {
            (config and value) and RenderReason.FIRST_RENDERED.value > 0 -> {
                if (LLog.isDebug()) {
                    LLog.d(
                        "LCPRender",
                        "${viewType.value} first rendered, config:$config value:$value"
                    )
                }
                true
            }

            (config and value) and RenderReason.NON_FIRST_RENDERED.value > 0 -> {
                if (LLog.isDebug()) {
                    LLog.d(
                        "LCPRender",
                        "${viewType.value} non first rendered, config:$config value:$value"
                    )
                }
                true
            }

            else -> false
        }
    }

    fun hasReasonChanged(updateReasons: Map<ViewType, Int>?): Boolean {
        // Evaluated eagerly like hasAreaChanged, so every type can log. A missing type's value is
        // 0 and yields false.
        val imageReasonChanged =
            hasRenderReason(ViewType.IMAGE, imageConfig, updateReasons?.get(ViewType.IMAGE) ?: 0)
        val textReasonChanged =
            hasRenderReason(ViewType.TEXT, textConfig, updateReasons?.get(ViewType.TEXT) ?: 0)
        val videoReasonChanged =
            hasRenderReason(ViewType.VIDEO, videoConfig, updateReasons?.get(ViewType.VIDEO) ?: 0)
        val webReasonChanged =
            hasRenderReason(ViewType.WEB, webConfig, updateReasons?.get(ViewType.WEB) ?: 0)
        return imageReasonChanged || textReasonChanged || videoReasonChanged || webReasonChanged
    }

    /**
     * Only config and eventType are compared, so snapshots with different counts, rates, time or
     * reason still count as equal.
     */
    override fun equals(other: Any?): Boolean {
        // 检查是否是同一个实例
        if (this === other) return true

        // 检查是否为 null 或类型不匹配
        if (other !is ViewFeatureInfo) return false

        // 比较字段
        if (config != other.config) return false

        return eventType == other.eventType
    }

    /**
     * Built from the same two fields as equals, so equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result = config.hashCode()
        result = 31 * result + eventType
        return result
    }
}
