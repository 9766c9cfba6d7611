/*
 * Builds a log text that states how many action contents ended up in the final list.
 */
package com.dalveren.foody.driver.ar.data

import app.action.data.ActionContentEntity

class FinalContentsSizeMessage(private val it: List<ActionContentEntity>) : () -> String {
    override fun invoke(): String {
        return "fetchActionContentList() >>> final action contents.size[${it.size}]"
    }
}
