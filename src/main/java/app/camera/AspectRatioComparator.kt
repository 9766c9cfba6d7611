package app.camera

import android.graphics.RectF
import android.util.Rational

import java.util.Comparator

import kotlin.math.sign

/**
 * Compares aspect ratios by how they map onto the full field of view relative to a target ratio.
 *
 * @param mTargetRatio The desired aspect ratio of the target crop region.
 * @param mFullFovRatio The ratio of full field of view crop region.
 */
internal class AspectRatioComparator(
    mTargetRatio: Rational,
    mFullFovRatio: Rational
) : Comparator<Rational> {

    private val fullFov: Rational = mFullFovRatio

    /** The target ratio mapped onto the full field of view. */
    private var targetArea: RectF = toMappingArea(mTargetRatio)

    /**
     * Compares two aspect ratios. Ratios whose mapped area covers the target area come first,
     * the smaller area first; if neither covers it, the one overlapping the target area more
     * comes first.
     */
    override fun compare(lhs: Rational, rhs: Rational): Int {
        // Equal ratios compare as 0 without mapping either one.
        if (lhs == rhs) return 0
        val area1 = toMappingArea(lhs)
        val area2 = toMappingArea(rhs)
        val area1Fits = fitsWithin(area1, targetArea)
        val area2Fits = fitsWithin(area2, targetArea)
        return if (area1Fits && area2Fits) {
            // The sign turns the float difference into -1, 0 or 1, so the smaller covering area
            // sorts first.
            sign(area(area1) - area(area2)).toInt()
        } else if (area1Fits) {
            -1
        } else if (area2Fits) {
            1
        } else { // neither fits
            // The operands are swapped so that the larger overlap with the target gives a negative
            // result and sorts first.
            sign(overlapArea(area2, targetArea) - overlapArea(area1, targetArea)).toInt()
        }
    }

    /** Gets the area of the overlapping region of two rectangles anchored at (0, 0). */
    private fun overlapArea(mappingArea1: RectF, mappingArea2: RectF): Float {
        // Both rectangles start at (0, 0), so their overlap is the smaller width times the smaller
        // height.
        val overlapWidth = if (mappingArea1.width() < mappingArea2.width()) {
            mappingArea1.width()
        } else {
            mappingArea2.width()
        }
        val overlapHeight = if (mappingArea1.height() < mappingArea2.height()) {
            mappingArea1.height()
        } else {
            mappingArea2.height()
        }
        return overlapWidth * overlapHeight
    }

    /**
     * Maps an aspect ratio to the largest rectangle of that ratio inside the full field of view,
     * anchored at (0, 0).
     */
    private fun toMappingArea(spec: Rational): RectF {
        // With a full view of 4/3, 16/9 maps to 4 by 2.25, 1/1 maps to 3 by 3, and 4/3 maps to 4
        // by 3.
        return if (spec.toFloat() == fullFov.toFloat()) {
            RectF(0f, 0f, fullFov.numerator.toFloat(), fullFov.denominator.toFloat())
        } else if (spec.toFloat() > fullFov.toFloat()) {
            RectF(
                0f, 0f, fullFov.numerator.toFloat(),
                fullFov.numerator * spec.denominator.toFloat() / spec.numerator
            )
        } else {
            RectF(
                0f, 0f, fullFov.denominator * spec.numerator.toFloat() / spec.denominator,
                fullFov.denominator.toFloat()
            )
        }
    }

    /** Checks whether the source mappingArea covers the target mappingArea. */
    private fun fitsWithin(sourceMappingArea: RectF, targetMappingArea: RectF): Boolean {
        // Both sides must be at least as large, and an equal size counts as covering.
        return sourceMappingArea.width() >= targetMappingArea.width() && sourceMappingArea.height() >=
                targetMappingArea.height()
    }

    private fun area(mappingArea: RectF): Float {
        return mappingArea.width() * mappingArea.height()
    }
}
