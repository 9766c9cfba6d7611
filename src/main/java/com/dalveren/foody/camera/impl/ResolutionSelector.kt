/*
 * Ranks a camera's supported output sizes by how well they suit a requested width and height. The
 * sizes are sorted by area, largest first, and then grouped under aspect ratios. A size with an
 * area of at least 640x480 may also join a ratio that it misses only by 16-pixel rounding.
 * AspectRatioComparator orders the groups around the requested ratio and the largest size's ratio,
 * and each group is reordered so that the smallest size covering the request comes first. The
 * groups are then joined without duplicates, and findPreferSize takes the head of that list.
 */
package com.dalveren.foody.camera.impl

import android.util.Rational
import android.util.Size
import app.camera.AspectRatioComparator
import app.logging2.LogManager
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract
import kotlin.math.max

object ResolutionSelector {
    /**
     * Returns the object itself, so callers can reach it through an instance property.
     */
    val instance get() = this

    private val fourThreeRatio = Rational(4, 3)
    private val sixteenNineRatio = Rational(16, 9)

    private val defaultPreviewSize = Size(640, 480)

    // toAspectRatio，解决aspectRatio一样，但width,height顺序相反的问题
    fun adjustBySensorLandscapeResolution(preferredSize: Size, sensorInfoSize: Size): Size {
        // Only orientation is compared, and a square counts as landscape. For a sensor of
        // 4000x3000 and a preferred size of 720x1280 the orientations differ, so 1280x720 is
        // returned; a preferred size of 1280x720 would come back unchanged.
        val ret = if (isLandscape(sensorInfoSize) != isLandscape(preferredSize)) {
            invertSize(preferredSize).also {
                LogManager.logWarning(
                    "ResolutionSelector",
                    msgProvider = { "adjustBySensorLandscapeResolution() >>> invert origin preferredSize, $it, ratio: ${aspectRatioOf(it)}" }
                )
            }
        } else {
            preferredSize
        }
        return ret
    }

    fun findPreferSize(
        originSizeList: List<Size>?,
        preferWidth: Int,
        preferHeight: Int,
    ): Size? {
        val sortedByAreaDescending = sortSizeByPrefer(originSizeList, preferWidth, preferHeight)
        // Null when the pre-check in sortSizeByPrefer fails; otherwise the list is non-empty and
        // its first entry is the best-ranked size.
        val ret = sortedByAreaDescending?.run { firstOrNull() }
        LogManager.logWarning("ResolutionSelector", msgProvider = { "findPreferSize() >>> $ret" })
        return ret
    }

    private fun isLandscape(size: Size) = size.width >= size.height

    private fun invertSize(size: Size) = Size(size.height, size.width)

    private fun collectAspectRatios(
        originSizeList: List<Size>,
    ): List<Rational> {
        // 4:3 and 16:9 are always keys even when no size matches them, so either may end up as an
        // empty group.
        val aspectRatioList = mutableListOf<Rational>().apply {
            add(fourThreeRatio)
            add(sixteenNineRatio)
        }
        originSizeList.forEach { size ->
            val ratio = aspectRatioOf(size)
            // A size adds its own ratio only if no earlier key equals it or loosely matches it, so
            // input order matters: with the list sorted by area, larger sizes claim ratios first.
            if (!aspectRatioList.contains(ratio) &&
                !aspectRatioList.any { matchesAspectRatio(size, it) }
            ) {
                aspectRatioList.add(ratio)
            }
        }
        return aspectRatioList
    }

    private fun groupSizesByAspectRatio(
        originSizeList: List<Size>
    ): MutableMap<Rational, MutableList<Size>> {
        val ret = hashMapOf<Rational, MutableList<Size>>()

        val aspectRatioKeys = collectAspectRatios(originSizeList)
        LogManager.logWarning(
            "ResolutionSelector",
            msgProvider = { "groupSizesByAspectRatio() >>> aspectRatioKeys: $aspectRatioKeys" }
        )
        aspectRatioKeys.forEach {
            ret[it] = mutableListOf()
        }

        // A size is added to every key it matches, so one size can sit in several groups, and each
        // group keeps the input's area-descending order that the fallback sort relies on.
        originSizeList.forEach { size ->
            ret.keys.forEach { ratio ->
                if (matchesAspectRatio(size, ratio)) {
                    ret[ratio]?.add(size)
                }
            }
        }
        LogManager.logWarning(
            "ResolutionSelector",
            msgProvider = { "groupSizesByAspectRatio() >>> aspectRatioKeys: $ret" }
        )
        return ret
    }

    private fun aspectRatioOf(size: Size) = Rational(size.width, size.height)

    private fun matchesAspectRatio(
        resolution: Size,
        aspectRatio: Rational?
    ): Boolean {
        if (aspectRatio == null) {
            return false
        }
        // Exact ratio equality is accepted at any size, while the looser 16-pixel check applies
        // only to areas of at least 640*480 = 307200.
        if (aspectRatio == Rational(resolution.width, resolution.height)) {
            return true
        }

        return if (area(resolution) >= area(defaultPreviewSize)) {
            isNearRatioMod16(resolution, aspectRatio)
        } else {
            false
        }
    }

    internal fun area(size: Size) = size.width * size.height

    // Dimensions that are multiples of 16 may have been rounded, so the ratio is accepted within a 16px margin
    private fun isNearRatioMod16(resolution: Size, aspectRatio: Rational): Boolean {
        val width = resolution.width
        val height = resolution.height
        val leastRatio = 16

        val inverseAspectRatio = Rational(aspectRatio.denominator, aspectRatio.numerator)

        // For example, 1920x1088 against 16:9 has both sides as multiples of 16, and
        // (1088-16)*16/9 ≈ 1905.8 lies inside (1904, 1936), so it matches. When only one side is a
        // multiple of 16, that side may be off and the other side predicts it through the ratio or
        // its inverse. With neither side a multiple of 16, no tolerance is given.
        return if (width % leastRatio == 0 && height % leastRatio == 0) {
            (isRatioWithinTolerance(max(0, height - leastRatio), width, aspectRatio) ||
                    isRatioWithinTolerance(max(0, width - leastRatio), height, inverseAspectRatio))
        } else if (width % leastRatio == 0) {
            isRatioWithinTolerance(height, width, aspectRatio)
        } else if (height % leastRatio == 0) {
            isRatioWithinTolerance(width, height, inverseAspectRatio)
        } else {
            false
        }
    }

    private fun isRatioWithinTolerance(
        height: Int,
        mod16Width: Int,
        aspectRatio: Rational
    ): Boolean {
        // The product of height and numerator is computed as an Int before the division is done in
        // Double.
        val matchedWidth =
            height * aspectRatio.numerator / aspectRatio.denominator.toDouble()
        // Both bounds are exclusive, so a predicted width exactly 16 pixels away does not match.
        return (matchedWidth > max(0, mod16Width - 16)
                && matchedWidth < mod16Width + 16)
    }

    @ExperimentalContracts
    private fun isPassPreCheck(
        originSizeList: List<Size>?,
        preferWidth: Int,
        preferHeight: Int
    ): Boolean {
        // The contract lets callers treat originSizeList as non-null after a true result, which
        // the forEach in sortSizeByPrefer depends on.
        contract { returns(true) implies (originSizeList != null) }
        // Zero or negative preferred dimensions and a null or empty list all make sortSizeByPrefer
        // return null.
        if (preferWidth <= 0 || preferHeight <= 0
        ) {
            LogManager.logInfo(
                "ResolutionSelector",
                msgProvider = { "preCheckFailed() >>> width:$preferWidth height:$preferHeight" }
            )
            return false
        }
        if (originSizeList.isNullOrEmpty()) {
            LogManager.logInfo(
                "ResolutionSelector",
                msgProvider = { "preCheckFailed() >>> size list is null" }
            )
            return false
        }
        return true
    }

    @OptIn(ExperimentalContracts::class)
    fun sortSizeByPrefer(
        originSizeList: List<Size>?,
        preferWidth: Int,
        preferHeight: Int
    ): List<Size>? {
        if (!isPassPreCheck(originSizeList, preferWidth, preferHeight)) {
            return null
        }
        // New Size objects go into a new list and the sort builds another, so the caller's list is
        // not modified.
        val deepCopyOriginList = mutableListOf<Size>().apply {
            originSizeList.forEach { size ->
                add(Size(size.width, size.height))
            }
        }
        LogManager.logWarning(
            "ResolutionSelector",
            msgProvider = { "findPreferSize() >>> origin sizes: $deepCopyOriginList" }
        )
        // sortedWith is stable, so sizes with equal area keep their input order.
        val sortedByAreaDescending = deepCopyOriginList.sortedWith(AreaDescendingComparator())
        LogManager.logWarning(
            "ResolutionSelector",
            msgProvider = { "findPreferSize() >>> sortedByAreaDescending: $sortedByAreaDescending" }
        )
        val sortedAspectRatioSizeListMap = groupSizesByAspectRatio(sortedByAreaDescending)
        // The list is non-empty after the pre-check, so first() cannot throw; the largest-area
        // size is used as the sensor bounds and the full field-of-view ratio.
        val maxFovRatio = sortedByAreaDescending.first()
        LogManager.logWarning(
            "ResolutionSelector",
            msgProvider = { "findPreferSize() >>> maxFovRatio is $maxFovRatio" }
        )
        val preferredSize = Size(preferWidth, preferHeight)
        LogManager.logWarning(
            "ResolutionSelector",
            msgProvider = { "findPreferSize() >>> preferredSize: original: $preferredSize, ratio: ${aspectRatioOf(preferredSize)}" }
        )
        // sensor bounds
        val sensorInfoSize = maxFovRatio
        // Turning the request to the sensor's orientation makes its ratio comparable with the
        // group keys; for example, 1080x1920 becomes 1920x1080 on a landscape sensor.
        val adjustedPreferredSize = adjustBySensorLandscapeResolution(preferredSize, sensorInfoSize)
        LogManager.logDebug(
            "ResolutionSelector",
            msgProvider = { "findPreferSize() >>> preferredSize: $adjustedPreferredSize, ratio: ${aspectRatioOf(adjustedPreferredSize)}" }
        )

        val preferredAspectRatio = aspectRatioOf(adjustedPreferredSize)
        // The keys are reordered by AspectRatioComparator, while the values stay the same mutable
        // lists that groupSizesByAspectRatio built.
        val sortedAspectRatioSizeListMapPair =
            sortedAspectRatioSizeListMap.toSortedMap(
                AspectRatioComparator(
                    mTargetRatio = preferredAspectRatio,
                    mFullFovRatio = aspectRatioOf(maxFovRatio)
                )
            )
        LogManager.logWarning(
            "ResolutionSelector",
            msgProvider = {
                "groupSizesByAspectRatio() >>> sortedAspectRatioSizeListMap: " +
                        "$sortedAspectRatioSizeListMapPair"
            }
        )
        // Each group's list is rearranged in place, which changes the values that the sorted map
        // passes to the join below.
        sortedAspectRatioSizeListMapPair.forEach { (_, aspectRatioSizeList) ->
            sortSupportedSizesByFallbackRuleClosestHigherThenLower(
                supportedSizesList = aspectRatioSizeList,
                boundSize = adjustedPreferredSize
            )
        }
        // Groups are joined in map order, and distinct() keeps only the first appearance of a size
        // that belongs to several groups.
        val sortedByAspectRatio = mutableListOf<Size>().apply {
            sortedAspectRatioSizeListMapPair.forEach { (_, sizeList) ->
                addAll(sizeList)
            }
        }.distinct()
        LogManager.logWarning(
            "ResolutionSelector",
            msgProvider = { "sortedAspectRatioSizeListMap() >>> $sortedByAspectRatio" }
        )

        return sortedByAspectRatio
    }

    // 后置条件
    // - supportedSizesList = sizes not smaller than boundSize in reversed order, followed by the smaller sizes in their original order
    private fun sortSupportedSizesByFallbackRuleClosestHigherThenLower(
        supportedSizesList: MutableList<Size>,
        boundSize: Size
    ) {
        val smallerSizes = mutableListOf<Size>()
        // Walks from the smallest end and stops at the first size that covers the bound in both
        // dimensions. Only the trailing run of too-small sizes is set aside, so a too-small size
        // earlier in the list stays and is reversed with the rest.
        for (i in supportedSizesList.size - 1 downTo 0) {
            val candidateSize = supportedSizesList[i]
            if (candidateSize.width < boundSize.width || candidateSize.height < boundSize.height) {
                // Inserting at index 0 keeps the set-aside sizes in their descending order.
                smallerSizes.add(0, candidateSize)
            } else {
                break
            }
        }
        // With a bound of 1280x720, [4000x3000, 1920x1440, 1280x960, 640x480] sets aside 640x480
        // and reverses the rest to [1280x960, 1920x1440, 4000x3000]. It then appends 640x480, so
        // the closest covering size comes first.
        supportedSizesList.removeAll(smallerSizes)
        supportedSizesList.reverse()
        supportedSizesList.addAll(smallerSizes)
        LogManager.logDebug(
            "ResolutionSelector",
            msgProvider = { "sortSupportedSizesByFallbackRuleClosestHigherThenLower() >>> result: $supportedSizesList" }
        )
    }
}
