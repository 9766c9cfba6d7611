/*
 * Turns the shared ReportParams into a file transfer event body by reading typed slots from it by
 * fixed numbers. It reads ints, longs, strings and one boolean. It registers the file-transfer
 * event id and the upload scene id with the base creator. The base creator wraps this body with a
 * header built from the same ReportParams.
 */
package uploadevent;

import com.dalveren.mms.mmsgenericuploader.report.olduploadreport.event.MMSFileTransferEvent;
import com.dalveren.video.feedvideolibrary.report.proto.VideoUpoladEventID;
import com.dalveren.video.feedvideolibrary.report.proto.VideoUpoladrSceneID;

import video.report.ReportParams;

public class MMSFileTransferEventCreator extends VideoUploadEventCreator<MMSFileTransferEvent> {

    public MMSFileTransferEventCreator(ReportParams reportParams) {
        super(reportParams, VideoUpoladEventID.MMSFileTransferEvent.getValue(), VideoUpoladrSceneID.VideoUpoladScene.getValue());
    }

    /**
     * The body reflects reportParams at the moment create runs, so values set later appear only in
     * events created afterwards.
     */
    @Override
    public MMSFileTransferEvent buildBody(int type) {
        return new MMSFileTransferEvent.Builder()
                .action_id(reportParams.getInt(15))
                .service_index(reportParams.getInt(16))
                .service_id(reportParams.getString(13))
                .cost(reportParams.getLong(19))
                .code(reportParams.getInt(17))
                .sdk_code(reportParams.getInt(18))
                .fsize(reportParams.getLong(20))
                .vid(reportParams.getString(14))
                .extend_id(reportParams.getString(15))
                .upload_domain(reportParams.getString(22))

                .file_type(reportParams.getInt(26))
                .error_msg(reportParams.getString(27))
                .protocol(reportParams.getString(28))
                .transport(reportParams.getString(29))
                .storage_api_version(reportParams.getString(30))

                .break_notify(reportParams.getBool(1))

                .build();
    }
}
