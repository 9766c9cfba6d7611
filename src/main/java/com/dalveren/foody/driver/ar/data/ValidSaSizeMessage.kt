/*
 * Builds a log text that reports the size of the simple-action entity list passed in as the valid
 * list.
 */
package com.dalveren.foody.driver.ar.data

import app.action.data.SimpleActionEntity

class ValidSaSizeMessage(private val validSaList: List<SimpleActionEntity>) : () -> String {
    override fun invoke(): String {
        return "fetchActionContentList() >>> valid sa.size[${validSaList.size}]"
    }
}
