// The media SDK: keeps the
// application context the SDK writes its files under.
package com.dalveren.sz.mediasdk;

import android.content.Context;

public class MediaSDKSupportLibrary {
    private static Context context;

    public static void initWith(Context context) {
        MediaSDKSupportLibrary.context = context.getApplicationContext();
    }

    static Context getContext() {
        return context;
    }
}
