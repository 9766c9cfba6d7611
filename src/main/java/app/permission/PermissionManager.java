/*
 * Contract for checking or requesting permissions by name, with results delivered through a
 * callback; a request also carries a rationale.
 */
package app.permission;

import java.util.List;

public interface PermissionManager {
    void checkAppPermissions(List<String> permissions, PermissionCallbacks.PermissionCallback callback);

    void requestPermissions(List<String> permissions, String rationale, PermissionCallbacks.PermissionCallback callback);
}
