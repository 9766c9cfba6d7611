/*
 * Supplies the fixed log message marking the start of the camera creation job, under the common
 * launch section.
 */
package com.dalveren.foody.driver.gallery

// ///////////////////////////////////////////////////////////////////////////
// Common launch
// ///////////////////////////////////////////////////////////////////////////
internal object StartCreateCameraJobLog : () -> String {
    override fun invoke(): String {
        return "startCreateCameraJob"
    }
}
