package env;

import android.net.Uri;
import android.text.TextUtils;

import com.dalveren.foody.driver.global.GlobalConfig;
import com.dalveren.sz.mmsendpointcommon.env.CommonEnv;

/**
 * Where the media services ("api.mms": upload signaling, "endpoint.mms": the endpoint config) are
 * for the environment CommonEnv was given: the host name, and the base URL the request paths follow.
 * With the app's api url override set (GlobalConfig's url mock), every service is on that server.
 */
public final class EnvConfig {

    private EnvConfig() {
    }

    /**
     * e.g. "api.mms.marketplace.co.id" on live, "api.mms.test.marketplace.co.id" on test.
     */
    public static String getHost(String service) {
        String override = GlobalConfig.INSTANCE.getUrlMock();
        if (!TextUtils.isEmpty(override)) {
            return Uri.parse(override).getAuthority();
        }
        String env = CommonEnv.getEnvSettings().getEnv();
        String envPart = "live".equals(env) ? "" : env + ".";
        return service + "." + envPart + "marketplace." + GlobalConfig.INSTANCE.getCountryDomain();
    }

    /**
     * "https://" + the host + "/", or the override as given (with a trailing slash).
     */
    public static String getBaseUrl(String service) {
        String override = GlobalConfig.INSTANCE.getUrlMock();
        if (!TextUtils.isEmpty(override)) {
            return override.endsWith("/") ? override : override + "/";
        }
        return "https://" + getHost(service) + "/";
    }
}
