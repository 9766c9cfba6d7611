/*
 * Maps the string held by the font_scale delegated property to a Scale multiplier. A name that
 * Scale.valueOf cannot parse yields NORMAL, and NORMAL is also written back.
 */
package com.dalveren.android.base.roboto

import app.logging2.LogManager
import sp.StringSpDelegate

internal object RobotoFontConfig {

    enum class Scale(val value: Float) {
        VERY_LARGE(1.2f),
        LARGE(1.1f),
        NORMAL(1.0f),
        SMALL(0.9f),
        VERY_SMALL(0.8f),
    }

    private val fontScaleDelegate = StringSpDelegate("font_scale_sp", "font_scale", Scale.NORMAL.name)

    private var fontScaleSp by fontScaleDelegate

    fun getFontScale(): Scale = try {
        Scale.valueOf(fontScaleSp)
    } catch (e: Exception) {
        LogManager.logVerbose("RobotoFontConfig") { e.message.toString() }
        // For example, a stored "HUGE" makes valueOf throw. NORMAL's name is then stored, so later
        // reads parse without failing.
        Scale.NORMAL.also { fontScaleSp = it.name }
    }
}
