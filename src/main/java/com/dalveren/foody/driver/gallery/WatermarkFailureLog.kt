/*
 * Fixed log message reporting that fetching a location for the watermark failed.
 */
package com.dalveren.foody.driver.gallery

object WatermarkFailureLog : () -> String {
    override fun invoke(): String {
        return "get location for watermark failed."
    }
}
