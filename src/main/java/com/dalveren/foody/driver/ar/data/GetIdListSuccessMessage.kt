/*
 * Function object that returns a fixed log text for a successful id-list fetch.
 */
package com.dalveren.foody.driver.ar.data

object GetIdListSuccessMessage : () -> String {
    override fun invoke(): String {
        return "fetchActionRequireIDListHttp.onSuccess()：get idList success"
    }
}
