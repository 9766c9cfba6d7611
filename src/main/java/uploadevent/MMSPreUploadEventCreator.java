/*
 * Builds the pre-upload event body from ReportParams using only four fields: action id, cost, vid
 * and file type. It registers the pre-upload event id and upload scene id with the base creator,
 * which adds the header and encodes the body.
 */
package uploadevent;

import com.dalveren.mms.mmsgenericuploader.report.olduploadreport.event.MMSPreUploadEvent;
import com.dalveren.video.feedvideolibrary.report.proto.VideoUpoladEventID;
import com.dalveren.video.feedvideolibrary.report.proto.VideoUpoladrSceneID;

import video.report.ReportParams;

public class MMSPreUploadEventCreator extends VideoUploadEventCreator<MMSPreUploadEvent> {
    public MMSPreUploadEventCreator(ReportParams reportParams) {
        super(reportParams, VideoUpoladEventID.MMSPreUploadEvent.getValue(), VideoUpoladrSceneID.VideoUpoladScene.getValue());
    }

    @Override
    public MMSPreUploadEvent buildBody(int type) {
        return new MMSPreUploadEvent.Builder()
                .action_id(reportParams.getInt(13))
                .cost(reportParams.getLong(14))
                .vid(reportParams.getString(12))
                .file_type(reportParams.getInt(26))
                .build();
    }
}
