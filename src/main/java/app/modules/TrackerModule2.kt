/*
 * Routes tracking events to the tracker's logging classes, choosing UserActionV3 or UserActionV2
 * by the event's runtime type or its type field.
 */
package app.modules

import com.dalveren.sdk.modules.app.tracker.ShopeeTrackerModule
import app.tracking5.TrackingEvent
import com.dalveren.shopeetracker.model.TrackingEventV3
import com.dalveren.shopeetracker.model.UserActionV2
import com.dalveren.shopeetracker.model.UserActionV3
import com.dalveren.shopeetracker.utils.GsonUtils

class TrackerModule2 : ShopeeTrackerModule {
  /**
   * TrackingEventV3 is checked first; null or any other type is dropped without logging.
   */
  override fun logEvent(event: Any?) {
    if (event is TrackingEventV3) {
      UserActionV3.create(event).log()
    } else if (event is TrackingEvent) {
      UserActionV2.create(event).log()
    } else if (event is String) {
      UserActionV2.create(event).log()
    }
  }

  /**
   * Serializes the event with GsonUtils before logging; a type other than "v2" or "v3" logs
   * nothing.
   */
  override fun logTrackingEvent(event: com.dalveren.sdk.modules.app.tracker.TrackingEvent?) {
    event?.let {
      if (it.type == "v3") {
        UserActionV3.create(GsonUtils.toJson(it, false)).log()
      }
      if (it.type == "v2") {
        UserActionV2.create(GsonUtils.toJson(it, false)).log()
      }
    }
  }
}
