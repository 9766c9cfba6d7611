/*
 * Binds the first-frame report message type to its event id, taking the default scene id from the
 * base constructor.
 */
package norralor;

import com.dalveren.livetechtrackreport.proto.LiveTechEventID;
import com.dalveren.livetechtrackreport.proto.RTCFirstFrameEvent;

import livetrack.ReportClient;

public class RtcFirstFrameEventBuilder extends RtcEventBuilder<RTCFirstFrameEvent> {
    public RtcFirstFrameEventBuilder(ReportClient reportClient) {
        super(reportClient, LiveTechEventID.RTCFirstFrameEvent.getValue());
    }
}
