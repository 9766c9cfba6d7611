package uploadresult;

import android.content.Context;

import image.report.ImageReporter;
import mms.upload.MmsAbTestUtils;

/**
 * Sends an uploader's report events through the image reporter, for the scene each send names.
 */
public class UploadPublisher {
    public final Context context;
    public final int scene;

    public UploadPublisher(Context context, int scene) {
        this.context = context;
        this.scene = scene;
    }

    public void send(int scene, ReportEvent event) {
        if (event == null || event.header == null) {
            return;
        }
        new ImageReporter(context, scene, MmsAbTestUtils.getAbTestReport()).report(event.header, event.data);
    }
}
