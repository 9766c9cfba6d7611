/*
 * Picks the base URL for cloud-config requests. getApiDomainConfig parses the "endpoint"
 * cloud-config JSON and rejects it when its first domain does not match the current environment.
 * It also makes sure the endpoint.mms host is in the domain list. buildCloudConfigUrl then takes
 * the domain at a given index, or the environment's base URL, and returns the configs URL paired
 * with an optional IP. isEnvMismatch and extractHost are plain string helpers.
 */
package app.network2;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.google.gson.Gson;
import com.dalveren.sz.endpoint.endpointservice.modelV2.EndpointConfig;
import com.dalveren.sz.mmsendpointcommon.env.CommonEnv;

import config.CloudConfigProvider;
import env.EnvConfig;
import dormeria.log.MmsLogger;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class EndpointConfigHelper {

    private static final String TAG = "MmsCountryApi";

    /**
     * Returns false when either side is empty. For live, a host containing staging, uat or test is
     * a mismatch. For any other env the host must contain the env name, e.g. a host containing
     * test checked against env uat gives true.
     */
    public static boolean isEnvMismatch(String checkedHost, String env) {
        if (TextUtils.isEmpty(checkedHost) || TextUtils.isEmpty(env)) {
            return false;
        }
        if (env.equals("live")) {
            return checkedHost.contains("staging") || checkedHost.contains("uat") || checkedHost.contains("test");
        } else {
            return !checkedHost.contains(env);
        }
    }

    @Nullable
    public static Pair<EndpointConfig.APIDomain, String> getApiDomainConfig() {
        try {
            // A parse failure, a missing key or a null list falls into the catch and yields null.
            // buildCloudConfigUrl treats null as a request for the environment URL.
            String config = CloudConfigProvider.getInstance().getString("endpoint");
            Gson gson = new Gson();

            final EndpointConfig endpointConfig = gson.fromJson(config, EndpointConfig.class);
            if (endpointConfig != null && endpointConfig.hasAPIDomain()) {
                String baseUrl = EnvConfig.getHost("endpoint.mms");
                //首次地址获取一次就不获取了
                boolean checkEnv = true;
                boolean hasFindUrl = false;
                for (EndpointConfig.Domain item : endpointConfig.data.apiDomain.list) {

                    // 从云控拉取域名的配置中获取 判断是否环境匹配 不匹配就不走云控默认域名 走原配置域名
                    if (checkEnv) {
                        String checkedHost;
                        String env = CommonEnv.getEnvSettings().getEnv();
                        // The header host, when set, is the one buildCloudConfigUrl puts in the
                        // URL, so it is the one checked against the env; otherwise the domain
                        // itself is checked.
                        if (TextUtils.isEmpty(item.headerHost)) {
                            checkedHost = item.domain;
                        } else {
                            checkedHost = item.headerHost;
                        }
                        // Only the first list item is checked, since checkEnv is cleared after it;
                        // a mismatch there discards the whole cloud config.
                        if (isEnvMismatch(checkedHost, env)) {
                            MmsLogger.logWarning(TAG, "checkEnvChanged true " + checkedHost + "->" + env + " 不走域名调度");
                            return null;
                        }
                        checkEnv = false;
                    }   

                    // Records whether the environment's own host is already among the cloud
                    // domains.
                    if (TextUtils.equals(baseUrl, item.domain)) {
                        hasFindUrl = true;
                    }
                }
                // Appends the environment host as a last entry, so an index past the cloud entries
                // can still reach it. This changes only the object Gson built on this call.
                if (!hasFindUrl) {
                    EndpointConfig.Domain newDomain = new EndpointConfig.Domain();
                    newDomain.domain = baseUrl;

                    endpointConfig.data.apiDomain.list.add(newDomain);
                }
                // second carries the config's abTest string unchanged.
                return new Pair<>(endpointConfig.data.apiDomain, endpointConfig.abTest);
            }
        } catch (Throwable e) {
            MmsLogger.logError(TAG, "getApiDomainConfig error: " + e);
        }
        return null;
    }

    /**
     * 构建云控请求的url
     */
    @NonNull
    public static Pair<String, String> buildCloudConfigUrl(@Nullable Pair<EndpointConfig.APIDomain, String> apiDomainConfig, int apiDomainIndex) {
        String baseUrl;
        String ip = null;
        if (apiDomainConfig != null && apiDomainConfig.first != null) {
            EndpointConfig.APIDomain config = apiDomainConfig.first;
            // 如果index的domain不存在，使用环境的domain
            EndpointConfig.Domain item = config.getDomain(apiDomainIndex);
            if (item != null) {
                if (TextUtils.isEmpty(item.headerHost)) {
                    baseUrl = "https://" + item.domain + "/";
                } else {
                    baseUrl = "https://" + item.headerHost + "/";
                    ip = item.domain;
                }
            } else {
                baseUrl = EnvConfig.getBaseUrl("endpoint.mms");
            }
        } else {
            baseUrl = EnvConfig.getBaseUrl("endpoint.mms");
        }
        MmsLogger.logInfoFallback(TAG, "BaseUrl: " + baseUrl + ", apiDomainConfig: " + apiDomainConfig + ", apiDomainIndex: " + apiDomainIndex);

        // The https branches add the trailing slash this concatenation relies on.
        String cloudConfigURL = baseUrl + "api/v1/configs";
        MmsLogger.logInfoFallback(TAG, "CloudConfigUrl: " + cloudConfigURL + ", ip: " + ip);

        return new Pair<>(cloudConfigURL, ip);
    }

    public static String extractHost(String paramValue) {
        try {
            if (paramValue != null) {
                int start = paramValue.indexOf("://") + 3;
                int end = paramValue.indexOf("/", start);
                return end == -1 ? paramValue.substring(start) : paramValue.substring(start, end);
            }
            return null;
        } catch (Throwable e) {
            return null;
        }
    }
}
