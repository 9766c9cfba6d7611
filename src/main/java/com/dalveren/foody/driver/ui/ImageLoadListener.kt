/*
 * An image load callback that sends failures to the error reporter with the given tag, and logs
 * the adjusted size of each successful load.
 */
package com.dalveren.foody.driver.ui

import imaging.ImageLoadCallback
import app.logging2.logWarning
import reporting.ErrorReporter

class ImageLoadListener(private val TAG: String) : ImageLoadCallback {
    override fun onFailure(t: Throwable?) {
        ErrorReporter.report(t ?: Throwable(), "[$TAG] Image loads fail!")
    }

    override fun onLoaded(origWidth: Int, origHeight: Int, adjWidth: Int, adjHeight: Int) {
        logWarning(TAG) {
            "Load image successfully! Picture size: $adjWidth × $adjHeight"
        }
    }
}
