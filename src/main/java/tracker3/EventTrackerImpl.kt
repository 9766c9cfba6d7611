/*
 * Turns both event forms into an EventBuilder and sends each one through the single gate in
 * logBuilder.
 */
package tracker3

import app.tracking.event.EventBuilder
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.eventhandler.EventLogger
import com.dalveren.shopeetracker.model.EventDataSource
import com.dalveren.shopeetracker.strategy.EventTypeStrategy
import com.dalveren.shopeetracker.strategy.EventTypeStrategyManager

class EventTrackerImpl : EventTracker2 {

    override fun trackLegacyEvent(
        operation: String,
        pageType: String,
        pageSection: String,
        targetType: String,
        data: Map<String?, Any?>?,
    ) {
        // The unchecked cast only retypes the map; a null key in data is passed on unchanged.
        val builder =
            @Suppress("UNCHECKED_CAST")
            EventBuilder(operation, pageSection, pageType, targetType, data as Map<String, Any?>?)
        logBuilder(builder)
    }

    override fun trackEvent2(source: EventDataSource) {
        val builder = EventBuilder()
        builder.copyFrom(source)
        logBuilder(builder)
    }

    fun logBuilder(builder: EventBuilder) {
        // Events built before ShopeeTracker is initialized are dropped without error.
        if (!ShopeeTracker.isInitialized()) {
            return
        }

        // The event is logged only if a strategy is stored under 6 and its enable flag is set;
        // otherwise it is silently discarded.
        val strategy: EventTypeStrategy? = EventTypeStrategyManager.dic[6]
        strategy?.let {
            if (it.enable) {
                EventLogger.logUserBehaviorBuilder(builder)
            }
        }
    }
}
