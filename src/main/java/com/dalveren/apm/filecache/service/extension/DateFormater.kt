/*
 * Holds the connector characters and date patterns used to build cache file names. BOOT_TIME is
 * read once, when this object first initializes.
 */
package com.dalveren.apm.filecache.service.extension

import com.dalveren.apm.filecache.service.common.DateFormatHolder

object DateFormater {
    const val EXT_CONNECTOR = '.'
    const val PREFIX_CONNECTOR = '_'

    val BOOT_TIME = System.currentTimeMillis()

    val DAY = DateFormatHolder("yyyy-MM-dd")
    val MS = DateFormatHolder("HH-mm-ss-SSS")
    val DAY_MS = DateFormatHolder("yyyy-MM-dd${PREFIX_CONNECTOR}HH-mm-ss-SSS")
}
