package com.dalveren.shpssdk.device;

import android.content.ContentResolver;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/** Reads files and system settings for the device checks. */
public final class PackageInfoUtils {

    private PackageInfoUtils() {
    }

    /** True when a file or folder stands at the path. */
    public static boolean isPresent(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** The file's text (lines joined by '\n'), or null when it can't be read. */
    public static String readFileText(String path) {
        if (!isPresent(path)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(line);
            }
        } catch (Throwable t) {
            Logger2.logWarning(t);
            return null;
        }
        return sb.toString();
    }

    /**
     * The integer setting under the name, looked up in the secure, global and system tables in
     * that order; defValue when none holds it.
     */
    public static int getSetting(ContentResolver resolver, String name, int defValue) {
        if (resolver == null || TextUtils.isEmpty(name)) {
            return defValue;
        }
        try {
            return Settings.Secure.getInt(resolver, name);
        } catch (Throwable ignored) {
        }
        try {
            return Settings.Global.getInt(resolver, name);
        } catch (Throwable ignored) {
        }
        try {
            return Settings.System.getInt(resolver, name);
        } catch (Throwable ignored) {
        }
        return defValue;
    }
}
