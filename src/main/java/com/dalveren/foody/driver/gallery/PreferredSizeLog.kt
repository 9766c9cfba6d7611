/*
 * Builds the message only when invoked; for example, 1280 and 720 give prefer[1280 * 720].
 */
package com.dalveren.foody.driver.gallery

class PreferredSizeLog(
    private val preferWidth: Int,
    private val preferHeight: Int,
) : () -> String {

    override fun invoke(): String {
        return "onSurfaceViewCreatedOrChanged() >>> prefer[$preferWidth * $preferHeight]"
    }

}
