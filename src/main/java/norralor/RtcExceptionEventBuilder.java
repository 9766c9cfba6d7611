/*
 * Builder for the exception report, bound to the RTCExceptionEvent id and the base default scene.
 * It holds many public StringBuilder buffers. Each starts empty, and any holder of the builder can
 * append to it directly. Text accumulates for the builder's lifetime.
 */
package norralor;

import com.dalveren.livetechtrackreport.proto.LiveTechEventID;
import com.dalveren.livetechtrackreport.proto.RTCExceptionEvent;

import livetrack.ReportClient;

public class RtcExceptionEventBuilder extends RtcEventBuilder<RTCExceptionEvent> {

    /**
     * Each buffer is independent: appending to one never touches another, and this class clears
     * none of them.
     */
    public StringBuilder errorCode = new StringBuilder();
    public StringBuilder errorMessage = new StringBuilder();
    public StringBuilder stackTrace = new StringBuilder();
    public StringBuilder networkInfo = new StringBuilder();
    public StringBuilder deviceInfo = new StringBuilder();
    public StringBuilder roomInfo = new StringBuilder();
    public StringBuilder streamInfo = new StringBuilder();
    public StringBuilder userInfo = new StringBuilder();
    public StringBuilder sdkVersionInfo = new StringBuilder();
    public StringBuilder extraInfo = new StringBuilder();
    public StringBuilder reason = new StringBuilder();
    public StringBuilder detail = new StringBuilder();
    public StringBuilder contextInfo = new StringBuilder();
    public StringBuilder timeline = new StringBuilder();

    /**
     * The second group of buffers is declared and initialized exactly like the first.
     */
    public StringBuilder callStack = new StringBuilder();
    public StringBuilder pathInfo = new StringBuilder();
    public StringBuilder sessionInfo = new StringBuilder();
    public StringBuilder mediaInfo = new StringBuilder();
    public StringBuilder clientInfo = new StringBuilder();
    public StringBuilder serverInfo = new StringBuilder();
    public StringBuilder codecInfo = new StringBuilder();
    public StringBuilder warningDetail = new StringBuilder();
    public StringBuilder traceInfo = new StringBuilder();


    /**
     * Uses the two-argument base constructor, so the scene is the RtcLianMai default unless the
     * public sceneId field is changed afterwards.
     */
    public RtcExceptionEventBuilder(ReportClient reportClient) {
        super(reportClient, LiveTechEventID.RTCExceptionEvent.getValue());
    }
}
