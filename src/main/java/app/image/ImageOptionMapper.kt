/*
 * Maps integer option codes to Fresco rotation options and drawee scale types, returning null for
 * any code without a mapping so callers can fall back to a default.
 */
package app.image

import com.facebook.drawee.drawable.ScalingUtils.ScaleType
import com.facebook.imagepipeline.common.RotationOptions

/**
 * -2 disables rotation, -1 rotates automatically, and 0, 90, 180 or 270 force that many degrees;
 * any other value, such as 45, yields null.
 */
fun toRotationOptions(opt: Int): RotationOptions? {
    return when (opt) {
        -2 -> {
            return RotationOptions.disableRotation()
        }
        -1 -> {
            return RotationOptions.autoRotate()
        }
        0 -> {
            return RotationOptions.forceRotation(0)
        }
        90 -> {
            return RotationOptions.forceRotation(90)
        }
        180 -> {
            return RotationOptions.forceRotation(180)
        }
        270 -> {
            return RotationOptions.forceRotation(270)
        }
        else -> {
            null
        }
    }
}

/**
 * Codes 0 to 8 map in order; HierarchyConfigurer passes -1 for a missing attribute, which lands in
 * the null branch.
 */
fun toScaleType(type: Int): ScaleType? {
    return when (type) {
        0 -> ScaleType.FIT_XY
        1 -> ScaleType.FIT_START
        2 -> ScaleType.FIT_CENTER
        3 -> ScaleType.FIT_END
        4 -> ScaleType.CENTER
        5 -> ScaleType.CENTER_INSIDE
        6 -> ScaleType.CENTER_CROP
        7 -> ScaleType.FOCUS_CROP
        8 -> ScaleType.FIT_BOTTOM_START
        else -> null
    }
}
