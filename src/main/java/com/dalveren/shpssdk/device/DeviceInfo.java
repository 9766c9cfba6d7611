package com.dalveren.shpssdk.device;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dalveren.shpssdk.QueryService;
import com.dalveren.shpssdk.data.ParamBag;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The device and app facts the SDK's collectors and requests carry. */
public final class DeviceInfo {
    private DeviceInfo() {
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String[] getSupportedAbis() {
        return Build.SUPPORTED_ABIS;
    }

    public static int getCpuCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** The "Hardware" line of /proc/cpuinfo, else the board name. */
    public static String getCpuInfo() {
        String text = PackageInfoUtils.readFileText("/proc/cpuinfo");
        if (!TextUtils.isEmpty(text)) {
            for (String line : text.split("\n")) {
                if (line.startsWith("Hardware")) {
                    int colon = line.indexOf(':');
                    if (colon >= 0) {
                        return line.substring(colon + 1).trim();
                    }
                }
            }
        }
        return Build.HARDWARE;
    }

    public static String getKernelVersion() {
        return String.valueOf(System.getProperty("os.version"));
    }

    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getScreenDensity(Context context) {
        return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
    }

    /** Bytes of the data partition. */
    public static String getTotalStorage(Context context) {
        try {
            StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
            return String.valueOf(fs.getTotalBytes());
        } catch (Throwable t) {
            return "";
        }
    }

    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "NONE";
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getSubtypeName();
        } catch (Throwable t) {
            return "";
        }
    }

    public static String getCarrierName(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? "" : sanitize(tm.getNetworkOperatorName());
        } catch (Throwable t) {
            return "";
        }
    }

    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale == null ? "" : locale.toLanguageTag();
    }

    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            return android.app.Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return "";
    }

    /** The SDK runs in the app's own processes only: the main one and its ":name" ones. */
    public static boolean isPackageOwnedByApp(Context context) {
        String process = getProcessName(context);
        String pkg = context.getPackageName();
        return TextUtils.isEmpty(process) || process.equals(pkg) || process.startsWith(pkg + ":");
    }

    /** First install time of the app, in ms, as text; empty when unknown. */
    public static String getInstallTime(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(info.firstInstallTime);
        } catch (Throwable t) {
            return "";
        }
    }

    /** The app's folder on shared storage, else its private files folder. */
    public static File getExternalDataDir() {
        Context context = AppContextHolder.getInstance().getContext();
        if (context == null) {
            return null;
        }
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    public static boolean hasPermission(Context context, String permission) {
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isComponentDisabled(Context context, PackageManager pm, Class<?> component) {
        try {
            int state = pm.getComponentEnabledSetting(new ComponentName(context, component));
            return state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
        } catch (Throwable t) {
            return false;
        }
    }

    /** Whether the query service may be used (it is not disabled in this app). */
    public static boolean isEnabled() {
        Context context = AppContextHolder.getInstance().getContext();
        return context != null && !isComponentDisabled(context, context.getPackageManager(), QueryService.class);
    }

    /** Control characters and line breaks out, blanks trimmed; null becomes empty. */
    public static String sanitize(String value) {
        if (value == null) {
            return "";
        }
        return value.replaceAll("[\\p{Cntrl}]", "").trim();
    }

    public static List<String> toArrayList(String[] values) {
        return values == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(values));
    }

    public static void collectBasicParams(ParamBag bag) {
        bag.putParam("brand", sanitize(getBrand()));
        bag.putParam("model", sanitize(getModel()));
        bag.putParam("os", String.valueOf(getSdkVersion()));
        bag.putParam("fingerprint", sanitize(Build.FINGERPRINT));
    }

    public static void collectExtraParams(ParamBag bag) {
        Context context = AppContextHolder.getInstance().getContext();
        if (context == null) {
            return;
        }
        bag.putParam("package", context.getPackageName());
        bag.putParam("install_time", getInstallTime(context));
        bag.putParam("process", getProcessName(context));
    }
}
