/*
 * Function object that returns a fixed log text for a simple-action list that filtering left
 * empty.
 */
package com.dalveren.foody.driver.ar.data

object EmptySaListAfterFilterMessage : () -> String {
    override fun invoke(): String {
        return "fetchActionContentList() >>> empty sa list after filter"
    }
}
