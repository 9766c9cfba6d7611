/*
 * Lazily builds a log line showing the given area id, which prints as "null" when absent.
 */
package com.dalveren.foody.driver.user

private class AreaIdNullOrEmptyLog(private val areaId: String?) : kotlin.Function0<String> {
    override fun invoke(): String = "profileRsp.area.id isNullOrEmpty: areaId=$areaId"
}
