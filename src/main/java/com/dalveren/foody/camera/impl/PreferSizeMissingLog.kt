/*
 * Fixed log text reporting that no preferred size was found.
 */
package com.dalveren.foody.camera.impl

internal object PreferSizeMissingLog : () -> String {
    override fun invoke(): String {
        return "setPreferPreviewAndPicture() >>> can't find prefer size"
    }
}
