package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * A page's permission checks and requests: answers whether all the permissions asked for are granted.
 */
public class PermissionCallbacks {
    public static final int REQUEST_CODE = 0x5e;

    public interface PermissionCallback {
        void onResult(boolean granted);
    }

    private PermissionCallback pending;

    public void checkPermissions(Context context, List<String> permissions, PermissionCallback callback) {
        callback.onResult(allGranted(context, permissions));
    }

    public void requestPermissions(Activity activity, List<String> permissions, String description,
                                   PermissionCallback callback) {
        if (allGranted(activity, permissions)) {
            callback.onResult(true);
            return;
        }
        pending = callback;
        ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), REQUEST_CODE);
    }

    public void handleRequestResult(Activity activity, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        PermissionCallback callback = pending;
        pending = null;
        callback.onResult(granted);
    }

    private static boolean allGranted(Context context, List<String> permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
