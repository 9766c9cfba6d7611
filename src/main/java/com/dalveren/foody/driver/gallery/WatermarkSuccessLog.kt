/*
 * Fixed log message reporting that fetching a location for the watermark succeeded.
 */
package com.dalveren.foody.driver.gallery

object WatermarkSuccessLog : () -> String {
    override fun invoke(): String {
        return "get location for watermark success."
    }
}
