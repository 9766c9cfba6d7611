package com.dalveren.apm.base.utils

import android.content.pm.PackageManager
import com.dalveren.apm.base.ApmGlobal

object PermissionUtil {

    /**
     * Whether the app holds [permission]; false when the check itself fails.
     */
    @JvmStatic
    fun check(permission: String): Boolean = runCatching {
        ApmGlobal.appContext.checkPermission(
            permission, android.os.Process.myPid(), android.os.Process.myUid()
        ) == PackageManager.PERMISSION_GRANTED
    }.getOrDefault(false)
}
