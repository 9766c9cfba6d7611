/*
 * Supplies a log line built from the received login action data, which is captured at construction
 * and inserted into the text.
 */
package com.dalveren.foody.driver.login.business

internal class ActionLoginReceivedMessage(
    private val data: String
) : () -> String {
    override fun invoke(): String {
        return "onActionLoginReceived() >>> data:$data"
    }
}
