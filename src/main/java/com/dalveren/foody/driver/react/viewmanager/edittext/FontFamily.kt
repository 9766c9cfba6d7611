/*
 * Pairs each Roboto font name with an Android Typeface style; UNKNOWN uses -1, and every weight
 * except BOLD maps to NORMAL.
 */
package com.dalveren.foody.driver.react.viewmanager.edittext

enum class FontFamily(val value: String, val typeface: Int) {
    UNKNOWN("unknown", -1),
    LIGHT("Roboto-Light", android.graphics.Typeface.NORMAL),
    REGULAR("Roboto-Regular", android.graphics.Typeface.NORMAL),
    MEDIUM("Roboto-Medium", android.graphics.Typeface.NORMAL),
    BOLD("Roboto-Bold", android.graphics.Typeface.BOLD)
}
