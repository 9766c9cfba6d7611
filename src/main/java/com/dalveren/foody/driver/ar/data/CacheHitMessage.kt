/*
 * Builds a log text from two list sizes: the cached action contents found and the ids counted as
 * missing. The lists themselves are never printed.
 */
package com.dalveren.foody.driver.ar.data

import app.action.data.ActionContentEntity

class CacheHitMessage(
    private val cacheAcList: List<ActionContentEntity>,
    private val fetchIdList: List<Long>
) : () -> String {
    override fun invoke(): String {
        return "fetchActionContentList() >>> hit cache sa.size[${cacheAcList.size}], missing[${fetchIdList.size}]"
    }
}
