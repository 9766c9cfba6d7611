/*
 * Reads the A/B test value from the endpoint service's cached data, returning null when there is
 * no cache or no upload section.
 */
package app.upload10;

import app.endpoint2.EndpointServiceManager;

import com.dalveren.sz.endpoint.endpointservice.model.MMSImgData;
import com.dalveren.sz.endpoint.endpointservice.model.MMSUpload;

public final class AbTestHelper {

    public static String getAbTest() {
        MMSImgData data = EndpointServiceManager.getInstance().getCachedData();
        if (data != null) {
            MMSUpload mmsUpload = data.mmsUpload;
            if (mmsUpload != null) {
                return mmsUpload.abTest;
            }
        }
        return null;
    }
}
