/*
 * Chooses a data source type per report kind: default_ gives INNER, while image and network
 * monitoring give OUT unless overridden.
 */
package com.dalveren.luban.provider

import androidx.annotation.Keep

@Keep
interface ReportTypeProvider {

    fun default_(): DataSourceType {
        return DataSourceType.INNER
    }

    fun imageMonitor(): DataSourceType {
        return DataSourceType.OUT
    }

    fun networkMonitor(): DataSourceType {
        return DataSourceType.OUT
    }

    enum class DataSourceType {
        OUT,
        INNER
    }
}
