/*
 * Base for upload report creators: each subclass fixes an event id and scene id and supplies
 * buildBody. The create method builds a Header from the fixed ids plus device, client and network
 * values read from reportParams. It logs the header and body, encodes the body to bytes and wraps
 * them with the header in an Event. A null ReportParams is replaced by an empty one, so every read
 * has a holder.
 */
package uploadevent;

import com.dalveren.sz.sztrackingkit.entity.Event;
import com.dalveren.sz.sztrackingkit.entity.Header;
import com.squareup.wire.Message;

import mms.upload.MmsLogger;

import okio.ByteString;

import video.report.ReportParams;

public abstract class VideoUploadEventCreator<T extends Message> {

    public final ReportParams reportParams;
    public int eventId;
    public int sceneId;

    public VideoUploadEventCreator(ReportParams data, int eventId, int sceneId) {
        this.reportParams = data == null ? new ReportParams() : data;
        this.eventId = eventId;
        this.sceneId = sceneId;
    }

    /**
     * The argument goes to buildBody as its type; the header always uses the eventId field set at
     * construction.
     */
    public Message create(int event_id) {
        Header header = createHeader(eventId, sceneId);
        MmsLogger.logError("VideoUploadEventCreator", "header:" + header.toString());
        T body = buildBody(event_id);
        MmsLogger.logError("VideoUploadEventCreator", "body:" + body.toString());
        byte[] bodyData = body.encode();
        return new Event(header, ByteString.of(bodyData));
    }

    public abstract T buildBody(int type);

    public Header createHeader(int id, int sceneId) {
        // The two timestamps come from separate currentTimeMillis calls, so they can differ by a
        // millisecond.
        Header header = new Header.Builder()
                .id(id)
                .scene_id(sceneId)

                .uid(reportParams.getLong(0))
                .device_id(reportParams.getString(0))

                .device_model(reportParams.getString(1))
                .os(reportParams.getInt(1))
                .os_version(reportParams.getString(2))
                .client_version(reportParams.getString(3))
                .client_ip(reportParams.getString(4))
                .network(reportParams.getInt(2))
                .country(reportParams.getString(5))
                .ua(reportParams.getString(6))
                .sdk_version(reportParams.getString(7))
                .timestamp(System.currentTimeMillis())
                .adjust_timestamp(System.currentTimeMillis())

                .ab_test(reportParams.getString(8))
                .biz(reportParams.getInt(25))

                .build();
        return header;
    }
}
