/*
 * Binds the general report message type to its event id, leaving the scene id at the base default.
 */
package norralor;

import com.dalveren.livetechtrackreport.proto.LiveTechEventID;
import com.dalveren.livetechtrackreport.proto.RTCGeneralEvent;

import livetrack.ReportClient;

public class RtcGeneralEventBuilder extends RtcEventBuilder<RTCGeneralEvent> {

    public RtcGeneralEventBuilder(ReportClient reportClient) {
        super(reportClient, LiveTechEventID.RTCGeneralEvent.getValue());
    }
}
