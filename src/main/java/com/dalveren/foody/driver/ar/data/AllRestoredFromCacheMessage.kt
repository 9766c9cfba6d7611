/*
 * Function object that returns a fixed log text saying every requested action content came from
 * the cache.
 */
package com.dalveren.foody.driver.ar.data

object AllRestoredFromCacheMessage : () -> String {
    override fun invoke(): String {
        return "fetchActionContentList() >>> all action contents restored from cache"
    }
}
