/*
 * Function object that returns a fixed log text reporting a successful action-content list fetch.
 */
package com.dalveren.foody.driver.ar.data

object AcListSuccessMessage : () -> String {
    override fun invoke(): String {
        return "fetchRemoteActionContentListHttp.onSuccess():get acList success"
    }
}
