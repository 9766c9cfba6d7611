// Stand-in for the Android Support Library's ActivityCompat (arouter-api 1.5.2 is built against the support library,
// which Maven Central does not serve; the app itself is on AndroidX, as Jetifier would rewrite these calls): the two
// calls ARouter makes to start a route's activity, done by AndroidX's ActivityCompat/ContextCompat.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityCompat {
    public static void startActivity(Context context, Intent intent, Bundle options) {
        androidx.core.content.ContextCompat.startActivity(context, intent, options);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode, Bundle options) {
        androidx.core.app.ActivityCompat.startActivityForResult(activity, intent, requestCode, options);
    }
}
