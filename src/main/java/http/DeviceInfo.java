package http;

import com.dalveren.sz.mmsendpointcommon.env.CommonEnv;

import okhttp3.OkHttpClient;

/**
 * The OkHttp client the endpoint service fetches its config through: the one the host set on the
 * media SDKs' common config, else that config's default client.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static OkHttpClient getOkHttpClient() {
        return CommonEnv.getExecutors().getOkHttpClient();
    }
}
