package permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The media screens' permission requests: asked with request code 16056; the answer, or the state
 * found on coming back from the settings page (16057), goes to PermissionDispatcher's listeners.
 */
public final class PermissionResultHelper {
    public static final int REQUEST_PERMISSIONS = 16056;
    public static final int REQUEST_SETTINGS = 16057;

    static Context pendingActivity;
    static String[] pendingPermissions;

    private PermissionResultHelper() {
    }

    public static void request(Activity activity, String[] permissions) {
        pendingActivity = activity.getApplicationContext();
        pendingPermissions = permissions;
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_PERMISSIONS);
    }

    public static void handlePermissionsResult(String[] permissions, int[] grantResults) {
        PermissionDispatcher.INSTANCE.dispatch(permissions, grantResults);
    }

    /** Back from the settings page: the pending permissions as they are now. */
    public static void handleActivityResult() {
        if (pendingActivity == null || pendingPermissions == null) {
            return;
        }
        Context activity = pendingActivity;
        String[] permissions = pendingPermissions;
        pendingActivity = null;
        pendingPermissions = null;
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            results[i] = ContextCompat.checkSelfPermission(activity, permissions[i]) == PackageManager.PERMISSION_GRANTED
                    ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        handlePermissionsResult(permissions, results);
    }
}
