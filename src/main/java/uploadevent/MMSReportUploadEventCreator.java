/*
 * Builds the upload-report event body from ReportParams slots, including result code, service
 * index and id, error message, file type, a break-notify flag and an sdk code. It registers the
 * report-upload event id and upload scene id with the base creator.
 */
package uploadevent;

import com.dalveren.mms.mmsgenericuploader.report.olduploadreport.event.MMSReportUploadEvent;
import com.dalveren.video.feedvideolibrary.report.proto.VideoUpoladEventID;
import com.dalveren.video.feedvideolibrary.report.proto.VideoUpoladrSceneID;

import video.report.ReportParams;

public class MMSReportUploadEventCreator extends VideoUploadEventCreator<MMSReportUploadEvent> {
    public MMSReportUploadEventCreator(ReportParams reportParams) {
        super(reportParams, VideoUpoladEventID.MMSReportUploadEvent.getValue(), VideoUpoladrSceneID.VideoUpoladScene.getValue());
    }

    /**
     * Runs on each create call and rereads each slot, so repeated calls can produce different
     * bodies.
     */
    @Override
    public MMSReportUploadEvent buildBody(int type) {
        return new MMSReportUploadEvent.Builder()
                .action_id(reportParams.getInt(21))
                .error_msg(reportParams.getString(18))
                .cost(reportParams.getLong(22))
                .code(reportParams.getInt(23))
                .service_index(reportParams.getInt(24))
                .service_id(reportParams.getString(17))

                .vid(reportParams.getString(16))
                .file_type(reportParams.getInt(26))
                .break_notify(reportParams.getBool(2))
                .sdk_code(reportParams.getInt(28))

                .build();
    }
}
