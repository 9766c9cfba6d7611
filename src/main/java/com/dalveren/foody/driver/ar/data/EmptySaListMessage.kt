/*
 * Function object that returns a fixed log text for an empty simple-action list.
 */
package com.dalveren.foody.driver.ar.data

object EmptySaListMessage : () -> String {
    override fun invoke(): String {
        return "fetchActionContentList() >>> empty sa list"
    }
}
