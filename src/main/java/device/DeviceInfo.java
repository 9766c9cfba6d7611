package device;

import android.os.Build;

import java.util.concurrent.ExecutorService;

import app.hub.ModuleHub;
import prefs.MmkvPrefsCache;

import com.dalveren.sdk.modules.SDKRegistry;
import com.dalveren.sdk.modules.app.application.ApplicationData;
import com.dalveren.sdk.modules.app.userinfo.UserInfoModule;
import com.dalveren.sz.mmsendpointcommon.env.CommonEnv;

/**
 * The host and device facts the media SDKs send with uploads and reports (user id, device id, app
 * version, country, model), read from the modules the host registered on the module hub.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    /**
     * -1 while no user module is registered.
     */
    public static long getUserId() {
        SDKRegistry registry = ModuleHub.INSTANCE.getRegistry();
        UserInfoModule module = registry == null ? null : registry.getUserInfoModule();
        return module == null ? -1L : module.getUserInfoData().getUserId();
    }

    public static String getDeviceId() {
        ApplicationData data = applicationData();
        return data == null ? "" : data.getDeviceId();
    }

    public static String getClientVersion() {
        ApplicationData data = applicationData();
        return data == null ? "" : data.getAppVersion();
    }

    public static String getCountry() {
        ApplicationData data = applicationData();
        return data == null ? "" : data.getCountry();
    }

    public static String getOsVersion() {
        ApplicationData data = applicationData();
        return data == null || data.getOsVersion().isEmpty() ? Build.VERSION.RELEASE : data.getOsVersion();
    }

    public static String getDeviceModel() {
        ApplicationData data = applicationData();
        return data == null || data.getModel().isEmpty() ? Build.MODEL : data.getModel();
    }

    /**
     * The signed-in driver's token, as the login keeps it (preferences "login", key "tob_token");
     * "" while nobody is signed in.
     */
    public static String getUserToken() {
        return MmkvPrefsCache.INSTANCE.getPreferences("login").getString("tob_token", "");
    }

    /**
     * The media SDKs' shared executor (the common config's).
     */
    public static ExecutorService getExecutor() {
        return CommonEnv.INSTANCE.getExecutor();
    }

    private static ApplicationData applicationData() {
        SDKRegistry registry = ModuleHub.INSTANCE.getRegistry();
        if (registry == null || registry.getApplicationModule() == null) {
            return null;
        }
        return registry.getApplicationModule().getApplicationData();
    }
}
