/*
 * Builds the log text for an exception raised while setting preferred camera parameters.
 */
package com.dalveren.foody.camera.impl

internal class PreferParamExceptionLog(private val e: Exception) : () -> String {
    override fun invoke(): String {
        return "setPreferPreviewAndPicture() >>> Exception while set param:$e"
    }
}
