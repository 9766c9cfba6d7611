/*
 * Builds the token-request event body from numbered ReportParams slots of several types, including
 * a cache flag and fingerprint counts. It registers the token event id and upload scene id with
 * the base creator.
 */
package uploadevent;

import com.dalveren.mms.mmsgenericuploader.report.olduploadreport.event.MMSGetTokenEvent;
import com.dalveren.video.feedvideolibrary.report.proto.VideoUpoladEventID;
import com.dalveren.video.feedvideolibrary.report.proto.VideoUpoladrSceneID;

import video.report.ReportParams;

public class MMSGetTokenEventCreator extends VideoUploadEventCreator<MMSGetTokenEvent> {
    public MMSGetTokenEventCreator(ReportParams reportParams) {
        super(reportParams, VideoUpoladEventID.MMSGetTokenEvent.getValue(), VideoUpoladrSceneID.VideoUpoladScene.getValue());
    }

    /**
     * Called from the base create after the header is built; the returned message is then encoded
     * to bytes and wrapped with that header.
     */
    @Override
    public MMSGetTokenEvent buildBody(int type) {
        return new MMSGetTokenEvent.Builder()
                .action_id(reportParams.getInt(9))
                .error_msg(reportParams.getString(11))
                .cost(reportParams.getLong(10))
                .vid(reportParams.getString(10))

                .services_len(reportParams.getInt(12))
                .first_serviceid(reportParams.getString(9))
                .use_cache_id(reportParams.getBool(0))

                .hit_fingerprint_count(reportParams.getInt(29))
                .hit_fingerprint_total_size(reportParams.getInt(30))
                .sdk_code(reportParams.getInt(27))
                .build();
    }
}
