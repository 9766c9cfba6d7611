/*
 * Builds a log text that reports how many simple actions were cached, using the size of the given
 * list.
 */
package com.dalveren.foody.driver.ar.data

import com.dalveren.protocol.action.SimpleAction

class CacheSizeMessage(private val list: List<SimpleAction>) : () -> String {
    override fun invoke(): String {
        return "cache() >>> [${list.size}] cached"
    }
}
