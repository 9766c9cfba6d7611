package com.dalveren.apm.base.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/** The app's own identity: its package name and its version. */
object SystemUtil {
    fun getAppId(context: Context): String = context.packageName

    fun getAppVersionName(context: Context): String =
        try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }

    fun getAppVersionCode(context: Context): Long =
        try {
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else info.versionCode.toLong()
        } catch (e: PackageManager.NameNotFoundException) {
            0L
        }
}
