package app.event2

import app.albedor.PageTrackingInitializer
import app.config4.ExtraConfig
import com.dalveren.luban.common.model.MonitorEventType
import sampling.TaskSampler

/** One monitor event handed to the MonitorEventListener2s; subclasses carry its measurements. */
open class EventInfo(val type: MonitorEventType = MonitorEventType.UNKNOWN) {

    /** The monitor's config that says how often the extra info goes with its events, and how long it may be. */
    open val extraConfig: ExtraConfig?
        get() = null

    /**
     * The extra info sent with the event (the page stack at the time) when the extra sample rate
     * picks this event, cut to the config's maximum size; empty otherwise.
     */
    val extraInfoWithSample: String
        get() {
            val config = extraConfig ?: return ""
            if (!TaskSampler.sampleByPercent(config.extraSampleRate)) return ""
            return PageTrackingInitializer.getPageProvider().getStackDump().take(config.maxSize)
        }
}
