/*
 * Builds a log text that embeds the response's string form, which is formatted each time it is
 * invoked.
 */
package com.dalveren.foody.driver.ar.data

import app.order.ActionContentData

class ResponseMessage(private val response: ActionContentData) : () -> String {
    override fun invoke(): String {
        return "response: $response"
    }
}
