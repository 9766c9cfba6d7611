/*
 * Builds a log text for a failed id-list fetch, with the given error text appended.
 */
package com.dalveren.foody.driver.ar.data

class GetIdListFailedMessage(private val errMsg: String) : () -> String {
    override fun invoke(): String {
        return "fetchActionRequireIDListHttp.onFailed()：$errMsg"
    }
}
