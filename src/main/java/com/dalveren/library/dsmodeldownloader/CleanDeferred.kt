/*
 * Runs the clean step only after the config-loading job completes, passing every argument through
 * unchanged.
 */
package com.dalveren.library.dsmodeldownloader

import app.dsmodel.cleanBlock

internal suspend fun DSModelDownloader.cleanDeferred(
    appnameRegion: String,
    ivFeature: String,
    productLine: String,
    modelType: String,
    keepMode: Boolean
): Any? {
    // Suspends until the job ends; throws if it was never assigned.
    configJSONTask.join()
    return cleanBlock(appnameRegion, ivFeature, productLine, modelType, keepMode)
}
