/*
 * Answers device-vendor questions by comparing Build.MANUFACTURER with fixed strings or by
 * checking whether a vendor-specific system property is non-empty, reading properties through the
 * shared SystemPropertyReader.
 */
package app.system;

import android.os.Build;
import android.text.TextUtils;

/**
 * @brief 系统检测工具类
 */

public class RomChecker {

    public static RomChecker sInstance;

    /**
     * Lazily creates a single shared instance under a class lock.
     */
    public static RomChecker getInstance() {
        if (sInstance == null) {
            synchronized (RomChecker.class) {
                if (sInstance == null) {
                    sInstance = new RomChecker();
                }
            }
        }
        return sInstance;
    }

    public final boolean isHuawei() {
        String MANUFACTURER = Build.MANUFACTURER;
        // Case-sensitive substring match, unlike the exact case-insensitive comparisons below.
        return !TextUtils.isEmpty(MANUFACTURER) && MANUFACTURER.contains("HUAWEI");
    }

    public final boolean isMiui() {
        // A missing property, or any failure reading it, comes back as an empty string, so the
        // answer is false.
        String version = getSystemProperty("ro.miui.ui.version.name");
        return !TextUtils.isEmpty(version);
    }

    public final boolean isOppo() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public final boolean isSamsung() {
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public final boolean isVivo() {
        String version = getSystemProperty("ro.vivo.os.name");
        return !TextUtils.isEmpty(version);
    }

    public final String getSystemProperty(String property) {
        return SystemPropertyReader.getInstance().getProperty(property);
    }
}
