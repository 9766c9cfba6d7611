/*
 * Abstract EventInfo base that fixes the event type to MonitorEventType.PAGE_LOADING.
 */
package app.pageloading

import com.dalveren.luban.common.model.MonitorEventType
import app.event2.EventInfo

abstract class PageLoadingModule : EventInfo(MonitorEventType.PAGE_LOADING)
