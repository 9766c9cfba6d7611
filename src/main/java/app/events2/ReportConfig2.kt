/*
 * Holds an optional reporter and location source, each left null when not set on ConfigBuilder,
 * whose setters return the builder so calls can be chained.
 */
package app.events2

import com.google.android.gms.maps.LocationSource

/**
 * 日志上报配置
 */
class ReportConfig2 (val reporter: EventReporter?, val locationSource: LocationSource?) {

    class ConfigBuilder {
        private var locationSource: LocationSource? = null
        private var reporter: EventReporter? = null
        /**
         * Each call makes a new config from the builder's current values, so the builder can be
         * changed and built again.
         */
        fun build(): ReportConfig2 {
            return ReportConfig2(reporter, locationSource)
        }

        fun setReporter(reporter: EventReporter?): ConfigBuilder {
            this.reporter = reporter
            return this
        }

        fun setLocationSource(locationSource: LocationSource?): ConfigBuilder {
            this.locationSource = locationSource
            return this
        }
    }
}
