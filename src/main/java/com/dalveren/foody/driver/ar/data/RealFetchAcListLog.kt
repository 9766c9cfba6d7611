/*
 * Builds a log line with the fetched remote list's size; a null list prints as null.
 */
package com.dalveren.foody.driver.ar.data

import app.action.data.ActionContentEntity

internal class RealFetchAcListLog(private val validRemoteAcList: List<ActionContentEntity>?) :
    () -> String {
    override fun invoke() =
        "fetchActionContentList() >>> fetch remote ac.size[${validRemoteAcList?.size}]"
}
