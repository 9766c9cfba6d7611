package common;

import java.util.HashMap;
import java.util.Map;

import com.dalveren.sz.mmsendpointcommon.env.CommonEnv;

import device.DeviceInfo;

/**
 * The parameters every media service request carries besides its own: the app's country, and with
 * withEnv the environment the media hosts were chosen for.
 */
public final class CacheUtils {

    private CacheUtils() {
    }

    public static Map<String, Object> getCommonParams(boolean withEnv) {
        Map<String, Object> params = new HashMap<>();
        params.put("country", DeviceInfo.getCountry());
        if (withEnv) {
            params.put("env", CommonEnv.getEnvSettings().getEnv());
        }
        return params;
    }
}
