// Stand-in for Facebook Spectrum's logcat logger (see com.facebook.spectrum.Spectrum): logs at its level.
package com.facebook.spectrum.logging

import android.util.Log

class SpectrumLogcatLogger(private val level: Int) {
    fun log(message: String) {
        Log.println(level, "Spectrum", message)
    }
}
