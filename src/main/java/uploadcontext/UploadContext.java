package uploadcontext;

import android.content.Context;

/**
 * The upload SDK's application context, handed over once by UploadSdkHolder at start.
 */
public final class UploadContext {
    private static volatile Context appContext;

    private UploadContext() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
