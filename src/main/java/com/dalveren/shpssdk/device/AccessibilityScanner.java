package com.dalveren.shpssdk.device;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.accessibility.AccessibilityManager;

import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.data.AppInfo;
import com.dalveren.shpssdk.device.collect.ReportStore;

import java.util.ArrayList;
import java.util.List;

public class AccessibilityScanner {

    /**
     * Cap applied separately to the enabled and installed result lists in scanServices.
     */
    private static final int MAX_RESULTS = 5;

    private static final List<String> BLOCKED_PACKAGES = new ArrayList<>();

    private static final String[] ALLOWED_PREFIXES = {
            HexXorCodec.decodeXorHex("151A18581019181019135B", "vuuvwvwwu"),
            HexXorCodec.decodeXorHex("16191B5B171B1305181C1258", "uvvuvuwww"),
            HexXorCodec.decodeXorHex("15191B5804141B0403181158", "vvvvwuvwv"),
            HexXorCodec.decodeXorHex("151A185B0F1E161A1A1F5B", "vuuuwwwuw"),
            HexXorCodec.decodeXorHex("151A1B59181F001C5B", "vuvwuvuuu"),
            HexXorCodec.decodeXorHex("14181A59041E1F1A1959", "wwwwuwwuv"),
            HexXorCodec.decodeXorHex("161A18581D001700131C5B", "uuuvuuvwv"),
            HexXorCodec.decodeXorHex("141A18581116101A1A195B", "wuuvuwuwu"),
            HexXorCodec.decodeXorHex("16191B5B011E031859", "uvvuwwuww"),
            HexXorCodec.decodeXorHex("16191A591A07051A59", "uvwwuwuuw")
    };

    private static final String[] ALLOWED_KEYWORDS = {
            HexXorCodec.decodeXorHex("1402011A1C1B050217191B", "uwuuuuvvv"),
            HexXorCodec.decodeXorHex("1403011A131C1B19", "uvuuuuwuw"),
            HexXorCodec.decodeXorHex("14161B190410141A0713", "wwwuvuwuu")
    };

    private static final List<String> ALLOWED_SERVICES = new ArrayList<String>() {{
            this.add(HexXorCodec.decodeXorHex("15191A58141A1E1F001704", "vvwvuvvvw"));
            this.add(HexXorCodec.decodeXorHex("14181A59151E0106061E1412591602011A1B160312", "wwwwwwuuv"));
            this.add(HexXorCodec.decodeXorHex("14181859191B171B141B1617591402021918160310", "wwuwuwvvu"));
            this.add(HexXorCodec.decodeXorHex("161A1858011803051B1C18050418", "uuuvwuvvw"));
    }};

    static {
        try {
            BLOCKED_PACKAGES.add(new String(Base64.decode(HexXorCodec.decodeXorHex("403E1018402C071843413E5E40413247413A4021402C221943053920", "vuuuuuvwv"), 0)));
            BLOCKED_PACKAGES.add(new String(Base64.decode(HexXorCodec.decodeXorHex("401A0C3D402D240340423E5E4242304640394321402E211B42043A23", "uuuwvwwvu"), 0)));
        } catch (Throwable tr) {
            //ignore
        }
    }

    /**
     * Null or empty input returns false. Matching is by exact package string.
     */
    public static boolean containsBlocked(String[] packages) {
        if (packages != null && packages.length > 0) {
            for (String pkg : packages) {
                if (BLOCKED_PACKAGES.contains(pkg)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True means the service is left out of the reports. That covers null or invalid entries,
     * package-name prefix matches, keyword matches on getVersionName(), and exact package matches
     * in ALLOWED_SERVICES.
     */
    private static boolean shouldSkip(AppInfo info) {
        if (info == null) {
            return true;
        }
        if (!info.isValid()) {
            return true;
        }
        String packageName = info.getPackageName();
        String applicationName = info.getVersionName();
        for (String pfx : ALLOWED_PREFIXES) {
            if (packageName.startsWith(pfx)) {
                return true;
            }
        }
        for (String keyword : ALLOWED_KEYWORDS) {
            if (applicationName.contains(keyword)) {
                return true;
            }
        }
        return ALLOWED_SERVICES.contains(packageName);
    }

    /**
     * Entries without resolve or service info, or with an empty package or service name, are
     * dropped. Duplicates, as judged by AppInfo.equals, are dropped too, so the first entry keeps
     * its resolve info and scanned arguments.
     */
    private static List<AppInfo> toServiceEntries(List<AccessibilityServiceInfo> from) {
        List<AppInfo> results = new ArrayList<>();
        if (from != null && !from.isEmpty()) {
            for (AccessibilityServiceInfo info : from) {
                ResolveInfo resolve = info.getResolveInfo();
                if (resolve == null) {
                    continue;
                }
                ServiceInfo entry = resolve.serviceInfo;
                if (entry == null) {
                    continue;
                }
                String packageName = entry.packageName, applicationName = entry.name;
                if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(applicationName)) {
                    continue;
                }
                AppInfo serviceInfo = new AppInfo(packageName, applicationName);
                if (results.contains(serviceInfo)) {
                    continue;
                }
                serviceInfo.setResolveInfo(resolve);
                serviceInfo.scanArguments(info.packageNames);
                results.add(serviceInfo);
            }
        }
        return results;
    }

    private static List<AppInfo> getEnabledServices(Context context) {
        List<AppInfo> serviceCache = new ArrayList<>();
        if (context != null) {
            AccessibilityManager manager = (AccessibilityManager)
                    context.getSystemService(HexXorCodec.decodeXorHex("1714151305051F151E1A1E020F", "vwvvvvvww"));
            if (manager != null) {
                List<AccessibilityServiceInfo> enabledList = manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
                serviceCache.addAll(toServiceEntries(enabledList));
            }
            // The settings value is a ':'-separated list. Each entry is split at the first
            // separator into package and service name. Entries already found through the manager
            // are skipped. Entries added here carry no resolve info or scanned arguments.
            String enabled = Settings.Secure.getString(context.getContentResolver(),
                    HexXorCodec.decodeXorHex("101916151B1312281616141204041F141E1B1C030E28041304011E161204", "uwwwwvvww"));
            if (!TextUtils.isEmpty(enabled)) {
                TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
                splitter.setString(enabled);
                while (splitter.hasNext()) {
                    String name = splitter.next();
                    if (TextUtils.isEmpty(name)) {
                        continue;
                    }
                    int separator = name.indexOf(HexXorCodec.decodeXorHex("5A", "uvuwuvvvv"));
                    if (separator < 0) {
                        continue;
                    }
                    String packageName = name.substring(0, separator);
                    String applicationName = name.substring(separator + 1);
                    if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(applicationName)) {
                        continue;
                    }
                    AppInfo serviceInfo = new AppInfo(packageName, applicationName);
                    if (serviceCache.contains(serviceInfo)) {
                        continue;
                    }
                    serviceCache.add(serviceInfo);
                }
            }
        }
        return serviceCache;
    }

    private static List<AppInfo> getInstalledServices(Context context) {
        List<AppInfo> serviceCache = new ArrayList<>();
        if (context != null) {
            AccessibilityManager manager = (AccessibilityManager)
                    context.getSystemService(HexXorCodec.decodeXorHex("1616161206051F141C1B1C010E", "wuuwuvvvu"));
            if (manager != null) {
                List<AccessibilityServiceInfo> installList = manager.getInstalledAccessibilityServiceList();
                serviceCache.addAll(toServiceEntries(installList));
            }
        }
        return serviceCache;
    }

    /**
     * Returns the unfiltered enabled count, not the number of entries reported.
     */
    public static int scanServices(Context context) {
        List<AppInfo> enabledServices = getEnabledServices(context);
        List<AppInfo> installedServices = getInstalledServices(context);
        // Counts are recorded before any filtering, as the enabled count, the separator, then the
        // installed count. For example, 3 enabled and 7 installed services give "3", the
        // separator, then "7".
        ReportStore.getInstance().put(4201, enabledServices.size() +
                HexXorCodec.decodeXorHex("2A", "uvvvuuwvw") + installedServices.size());
        List<AppInfo> mergedServices = new ArrayList<>();
        List<String> enabledResults = new ArrayList<>();
        List<String> installedResults = new ArrayList<>();
        if (context != null) {
            context.getPackageManager();
        }
        // Up to MAX_RESULTS enabled services that pass shouldSkip are kept. Those services are
        // later excluded from the installed list.
        for (AppInfo info : enabledServices) {
            if (mergedServices.size() == MAX_RESULTS) {
                break;
            }
            if (shouldSkip(info)) {
                continue;
            }
            mergedServices.add(info);
            enabledResults.add(info.toString());
        }
        ReportStore.getInstance().put(4199, enabledResults);
        // The installed list has its own cap of MAX_RESULTS. It leaves out anything already
        // reported as enabled, so one service never appears in both lists.
        for (AppInfo info : installedServices) {
            if (installedResults.size() == MAX_RESULTS) {
                break;
            }
            if (shouldSkip(info)) {
                continue;
            }
            if (mergedServices.contains(info)) {
                continue;
            }
            installedResults.add(info.toString());
        }
        ReportStore.getInstance().put(4200, installedResults);
        return enabledServices.size();
    }

    public static boolean isAccessibilityEnabled(Context context) {
        try {
            // A missing setting reads as 0. Any positive value counts as enabled, and a read error
            // returns false.
            int accessibilityEnabled = Settings.Global.getInt(context.getContentResolver(),
                    HexXorCodec.decodeXorHex("16121528131914151A1212", "wvwwvwuwv"), 0);
            return accessibilityEnabled > 0;
        } catch (Throwable throwable) {
            Logger2.logWarning(throwable);
            return false;
        }
    }

}
