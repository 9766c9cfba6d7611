/*
 * Declares the two ways callers submit tracking events: from an EventDataSource, or from separate
 * operation, page and target fields.
 */
package tracker3

import com.dalveren.shopeetracker.model.EventDataSource

interface EventTracker2 {
    fun trackEvent2(source: EventDataSource)

    @Deprecated("Please use trackEvent(source: EventDataSource)")
    fun trackLegacyEvent(
        operation: String,
        pageType: String,
        pageSection: String,
        targetType: String,
        data: Map<String?, Any?>?
    )
}
