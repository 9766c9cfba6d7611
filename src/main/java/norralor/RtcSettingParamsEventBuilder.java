/*
 * Binds the setting-parameters report message type to its event id, taking the default scene id
 * from the base constructor.
 */
package norralor;

import com.dalveren.livetechtrackreport.proto.LiveTechEventID;
import com.dalveren.livetechtrackreport.proto.RTCSettingParamsEvent;

import livetrack.ReportClient;

public class RtcSettingParamsEventBuilder extends RtcEventBuilder<RTCSettingParamsEvent> {
    public RtcSettingParamsEventBuilder(ReportClient reportClient) {
        super(reportClient, LiveTechEventID.RTCSettingParamsEvent.getValue());
    }
}
