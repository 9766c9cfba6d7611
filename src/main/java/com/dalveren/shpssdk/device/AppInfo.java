/*
 * Collects the host app's package name, version name, label, APK path and a list of native library
 * file names once, inside a lazily created singleton. The constructor takes a Context from
 * AppContextHolder and fills the package fields through loadPackageInfo. It then lists the native
 * library directory and, only when that finds nothing, reads library entries out of the APK zip.
 * If the resulting list is non-empty but lacks ApiClient.NATIVE_LIB_NAME, it reports an event
 * through NativeBridge. String getters turn missing values into empty strings.
 */
package com.dalveren.shpssdk.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.dalveren.shpssdk.ApiClient;
import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.net.http.model.IoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AppInfo {
    /**
     * volatile is required by the double-checked locking in getInstance, so other threads never
     * see a reference to a half-built object.
     */
    private static volatile AppInfo instance;
    private PackageManager packageManager = null;
    private Resources resources = null;
    private String appLabel = null;
    private String packageName = null;
    private String nativeLibraryDir = null;
    private String versionName = null;
    private String apkPath = null;
    /**
     * Holds deduplicated names in discovery order; it is filled only during construction.
     */
    private List<String> fileNames = new ArrayList<>();

    /**
     * 私有化构造函数
     */
    private AppInfo() {
        try {
            // With no Context the constructor returns early and leaves every field null;
            // getInstance still stores that instance, so later calls do not retry.
            Context context = AppContextHolder.getHolder().getContext();
            if (context == null) {
                return;
            }
            packageName = context.getPackageName();
            packageManager = context.getPackageManager();
            resources = context.getResources();

            // Order matters: loadPackageInfo sets nativeLibraryDir and apkPath, which both scans
            // read.
            loadPackageInfo();
            scanNativeLibDir();
            if (fileNames.isEmpty()) {
                scanApkEntries();
            }

            // An empty list triggers no report, so failing to list anything is not treated as a
            // missing library.
            if (!fileNames.isEmpty()) {
                if (!fileNames.contains(ApiClient.NATIVE_LIB_NAME)) {
                    NativeBridge.reportEvent(2,
                            NativeBridge.CaseId.LIB_NAME_MODIFY);
                }
            }
        } catch (Throwable e) {
            // Any failure is logged, and fields assigned before it keep their values.
            Logger2.logWarning(e);
        }
    }

    private void loadPackageInfo() {
        if (packageManager == null) {
            return;
        }
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            // Flags 0 requests basic info only, which is enough because applicationInfo already
            // carries sourceDir and nativeLibraryDir.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                return;
            }
            versionName = packageInfo.versionName;
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            apkPath = applicationInfo.sourceDir;
            nativeLibraryDir = applicationInfo.nativeLibraryDir;
            appLabel = resources != null ? resources.getString(applicationInfo.labelRes) : null;
        } catch (Throwable e) {
            // A failure here, including the label lookup, leaves every later field in this method
            // unset.
            e.printStackTrace();
        }
    }

    /**
     * Double-checked locking: the unsynchronized check keeps the common path lock-free, and the
     * second check stops two racing threads from both constructing.
     */
    public static AppInfo getInstance() {
        if (instance == null) {
            synchronized (AppInfo.class) {
                if (instance == null) {
                    instance = new AppInfo();
                }
            }
        }
        return instance;
    }

    private void scanApkEntries() {
        if (TextUtils.isEmpty(apkPath)) {
            return;
        }
        ZipFile zipFile = null;
        try {
            String apkDirPath = apkPath;
            File apkFile = new File(apkDirPath);
            if (!apkFile.exists()) {
                return;
            }

            // A sibling file in the APK's directory replaces apkPath when its name starts with the
            // decoded prefix and contains either decoded fragment; the first match in listFiles
            // order wins.
            File apkFileDir = apkFile.getParentFile();
            if (apkFileDir != null) {
                String prefix = HexXorCodec.decodeXorHex("0505191E022A141819101C12", "vuuwvuwww");
                String[] contains = {
                        HexXorCodec.decodeXorHex("16041B", "wvvvuvwuw"),
                        HexXorCodec.decodeXorHex("0D4D43", "uuuvwuvwv")
                };
                File[] apkFiles = apkFileDir.listFiles();
                if (apkFiles != null && apkFiles.length > 0) {
                    for (File file : apkFiles) {
                        String fileName = file.getName();
                        if (TextUtils.isEmpty(fileName)) {
                            continue;
                        }

                        if (fileName.startsWith(prefix)) {
                            boolean hit = false;
                            for (String contain : contains) {
                                if (fileName.contains(contain)) {
                                    hit = true;
                                    break;
                                }
                            }
                            if (hit) {
                                apkDirPath = file.getAbsolutePath();
                                break;
                            }
                        }
                    }
                }
            }

            // Each non-directory entry whose name starts with the decoded prefix contributes its
            // last path segment, skipping duplicates.
            zipFile = new ZipFile(apkDirPath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }

                String entryName = entry.getName();
                if (TextUtils.isEmpty(entryName)) {
                    continue;
                }

                String prefix = HexXorCodec.decodeXorHex("1A1E1559", "vwwvwvwwu");
                if (entryName.startsWith(prefix)) {
                    // lastIndexOf gives -1 when there is no slash, so index becomes 0 and the
                    // whole name is kept; for example "a/b/libx.so" gives index 4 and "libx.so".
                    int index = entryName.lastIndexOf('/') + 1;
                    if (index > entryName.length()) {
                        continue;
                    }
                    String libName = entryName.substring(index);
                    // A name ending in '/' leaves an empty substring, which is skipped here.
                    if (!TextUtils.isEmpty(libName) && !fileNames.contains(libName)) {
                        fileNames.add(libName);
                    }
                }
            }
        } catch (Throwable e) {
            Logger2.logWarning(e);
        } finally {
            // Runs even when opening or reading fails; zipFile is still null if the constructor
            // threw.
            IoUtils.closeQuietly(zipFile);
        }
    }

    /**
     * Adds only regular files directly inside the directory. listFiles returns null for a missing
     * or unreadable directory, and in that case nothing is added.
     */
    private void scanNativeLibDir() {
        if (TextUtils.isEmpty(nativeLibraryDir)) {
            return;
        }
        try {
            File libDir = new File(nativeLibraryDir);
            File[] files = libDir.listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isFile()) {
                        String fileName = files[i].getName();
                        if (!TextUtils.isEmpty(fileName) && !fileNames.contains(fileName)) {
                            fileNames.add(fileName);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            Logger2.logWarning(e);
        }
    }

    public String getAppLabel() {
        return appLabel == null ? "" : appLabel;
    }

    public String getApkPath() {
        return apkPath == null ? "" : apkPath;
    }

    public String getPackageName() {
        return packageName == null ? "" : packageName;
    }

    /**
     * Returns the live list, not a copy, so caller changes are visible to every user of the
     * singleton.
     */
    public List<String> getFileNames() {
        return fileNames;
    }

    public String getVersionName() {
        return versionName == null ? "" : versionName;
    }
}
