/*
 * Immutable rounding options: circle mode, a corner radius with per-corner switches, an optional
 * overlay color, and border width, color and padding.
 */
package app.image

data class RoundParams(
    val roundAsCircle: Boolean,
    val roundedCornerRadius: Float,
    val roundTopLeft: Boolean,
    val roundTopRight: Boolean,
    val roundBottomRight: Boolean,
    val roundBottomLeft: Boolean,
    val roundWithOverlayColor: Int?,
    val roundingBorderWidth: Float,
    val roundingBorderColor: Int?,
    val roundingBorderPadding: Float
)
