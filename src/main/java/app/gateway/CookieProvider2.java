package app.gateway;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.ixbevo.network.gateway.api.RequestInterceptorType;

import java.util.List;

import app.environment.EnvironmentConfig;
import app.environment5.EnvironmentManager;
import netconfig.InterceptHostConfig;

/**
 * Where a gateway client's requests go: the URL of a gateway path under the selected environment
 * (the v2 gateway host for the v2 request types, the base path for the others), and whether a full
 * URL is one of that environment's gateway domains.
 */
public class CookieProvider2 {
    @NonNull
    public final GatewayConfig config;
    @NonNull
    public final EnvironmentManager environments;

    public CookieProvider2(@NonNull GatewayConfig config, @NonNull EnvironmentManager environments) {
        this.config = config;
        this.environments = environments;
    }

    public String buildUrl(RequestInterceptorType type, String path) {
        String base;
        switch (type) {
            case GATEWAY_V2_API:
            case GATEWAY_V2_API_RN:
            case APM_GET:
            case APM_POST:
            case SPP_FETCH_BRIDGE:
                base = environments.getHost();
                break;
            default:
                base = environments.getBasePath();
                break;
        }
        if (base.endsWith("/") && path.startsWith("/")) {
            return base + path.substring(1);
        }
        if (!base.endsWith("/") && !path.startsWith("/")) {
            return base + "/" + path;
        }
        return base + path;
    }

    public boolean isValidDomain(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        EnvironmentConfig env = environments.getCurrentEnvironment();
        if (env == null) {
            return false;
        }
        if (host.equals(Uri.parse(env.getHost()).getHost()) || host.equals(Uri.parse(env.getBasePath()).getHost())) {
            return true;
        }
        InterceptHostConfig hosts = env.getInterceptHostConfig();
        List<String> list = hosts == null ? null : hosts.getHostList();
        return list != null && list.contains(host);
    }
}
