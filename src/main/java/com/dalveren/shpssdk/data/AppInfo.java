package com.dalveren.shpssdk.data;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.dalveren.shpssdk.codec.HexXorCodec;
import com.dalveren.shpssdk.device.JsonUtils;

public class AppInfo {
    private String packageName;
    private String versionName;
    private String appLabel;
    private int flag = 0;

    private ResolveInfo resolveInfo;

    public AppInfo(String packageName, String versionName) {
        this.packageName = packageName;
        this.versionName = versionName;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        AppInfo other = (AppInfo) obj;
        // 相同名字的不同版本 也作为两条数据
        // 同名同版本才是同一条数据
        return TextUtils.equals(packageName, other.packageName)
                && TextUtils.equals(versionName, other.versionName);
    }

    @Override
    public int hashCode() {
        int result = packageName != null ? packageName.hashCode() : 0;
        result = 31 * result + (versionName != null ? versionName.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return JsonUtils.toStringOrEmpty(packageName) + HexXorCodec.decodeXorHex("0A", "vwuuvvwww")
                + JsonUtils.toStringOrEmpty(versionName) + HexXorCodec.decodeXorHex("0A", "vuvvvuuvu")
                + JsonUtils.toStringOrEmpty(appLabel) + HexXorCodec.decodeXorHex("09", "uvwvwvvww")
                + flag;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * The ResolveInfo label is preferred. An empty label there leaves appLabel unchanged and does
     * not fall back to the package lookup.
     */
    public void loadLabel(PackageManager packageManager) {
        if (packageManager == null)
            return;

        if (resolveInfo != null) {
            CharSequence charSequence = resolveInfo.loadLabel(packageManager);
            if (charSequence != null && !TextUtils.isEmpty(charSequence)) {
                appLabel = charSequence.toString();
            }
        } else {
            if (!TextUtils.isEmpty(packageName)) {
                try {
                    // A failed lookup, such as an uninstalled package, is logged and leaves
                    // appLabel unchanged.
                    appLabel = JsonUtils.toStringOrEmpty(packageManager.getPackageInfo(packageName, 0).applicationInfo.loadLabel(packageManager));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * flag becomes 1 on the first argument containing either marker. Nothing here sets it back to
     * 0, and a null or empty array leaves it as it was.
     */
    public void scanArguments(String[] arguments) {
        if (arguments == null || arguments.length <= 0) {
            return;
        }
        for (String argument : arguments) {
            if (!TextUtils.isEmpty(argument)) {
                if (argument.contains(HexXorCodec.decodeXorHex("051D1A051210", "vuuuwuwvv")) || argument.contains(HexXorCodec.decodeXorHex("101704101914", "wvvuwuvwv"))) {
                    flag = 1;
                    break;
                }
            }
        }
    }

    /**
     * Both name and version must be non-empty, matching the two fields equals() compares.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(versionName);
    }

    public String getPackageName() {
        return packageName;
    }

    public void setResolveInfo(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }
}
