/*
 * Base for builders of report messages of type T that keeps a ReportClient, an event id and a
 * scene id. The two-argument constructor falls back to the RtcLianMai scene value.
 */
package norralor;

import com.dalveren.livetechtrackreport.proto.LiveTechSceneID;
import com.squareup.wire.Message;

import livetrack.ReportClient;

public abstract class RtcEventBuilder<T extends Message> {
    public int eventId;
    public int sceneId;
    public final ReportClient reportClient;

    public RtcEventBuilder(ReportClient reportClient, int eventId) {
        this(reportClient, eventId, LiveTechSceneID.RtcLianMai.getValue());
    }

    public RtcEventBuilder(ReportClient reportClient, int eventId, int sceneId) {
        this.reportClient = reportClient;
        this.eventId = eventId;
        this.sceneId = sceneId;
    }
}
