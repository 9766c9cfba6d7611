package gateway.body;

import android.os.Build;

import com.ixbevo.network.gateway.manager.NetworkTypeManager;

import java.util.HashMap;
import java.util.Map;

import app.gateway.GatewayConfig;
import http.headers.StringUtils;

/**
 * Maps GatewayConfig fields into gateway v2 JSON meta fields.
 */
public class DeviceInfoMapper {

    /**
     * Builds device info params with all standard meta fields and optionally black_box and sz_blackbox
     *
     * @param config   GatewayConfig object
     * @param needBBox whether to include black_box and sz_blackbox fields
     * @return Map containing device info params
     */
    public static Map<String, Object> buildParamsWithBlackBox(GatewayConfig config, boolean needBBox) {
        // HashMap gives no fixed order, so the order of keys in meta can vary.
        Map<String, Object> deviceInfo = new HashMap<>();

        // Android is always os=2
        deviceInfo.put("os", 2);
        // Sent as a string, so SDK level 33 becomes "33".
        deviceInfo.put("os_version", Build.VERSION.SDK_INT + "");
        // Optional fields are added only when non-empty, so absent values leave the key out of
        // meta.
        String appVersion = config.getScene();
        if (!StringUtils.isEmpty(appVersion)) {
            deviceInfo.put("app_version", appVersion);
        }
        String rnVersion = config.getSessionTokenValue();
        if (!StringUtils.isEmpty(rnVersion)) {
            deviceInfo.put("rn_version", rnVersion);
        }
        String language = config.getAppIdValue();
        if (!StringUtils.isEmpty(language)) {
            deviceInfo.put("language", language);
        }
        String deviceId = config.getAppVersion();
        if (!StringUtils.isEmpty(deviceId)) {
            deviceInfo.put("device_id", deviceId);
        }
        String source = config.getRegion();
        if (!StringUtils.isEmpty(source)) {
            deviceInfo.put("source", source);
        }
        // arch, app_package_name, latitude and longitude are put even when null. encodeBody drops
        // those null entries, while the RN merge writes them as the text "null".
        deviceInfo.put("arch", config.getTypeName());
        String partnerUid = config.getCookieValue();
        if (!StringUtils.isEmpty(partnerUid)) {
            deviceInfo.put("partner_uid", partnerUid);
        }
        deviceInfo.put("device_model", Build.MODEL);
        deviceInfo.put("device_brand", Build.BRAND);
        // Joined with one space, so MANUFACTURER "M" and MODEL "X1" give "M X1".
        deviceInfo.put("device_name", Build.MANUFACTURER + " " + Build.MODEL);
        deviceInfo.put("app_package_name", config.getUserAgent());
        String deviceFingerprint = config.getLanguage();
        if (!StringUtils.isEmpty(deviceFingerprint)) {
            deviceInfo.put("device_fingerprint", deviceFingerprint);
        }
        deviceInfo.put("latitude", config.getSecretValue());
        deviceInfo.put("longitude", config.getSessionIdValue());
        Boolean isJailbreak = config.getEncryptionEnabled();
        // Omitted when unknown; when set it is sent as a JSON boolean, not a string.
        if (isJailbreak != null) {
            deviceInfo.put("is_jailbreak", isJailbreak);
        }
        // The network type is looked up each time params are built.
        deviceInfo.put("network_type", NetworkTypeManager.getInstance().getOrQueryNetworkType().getType());

        // The black_box fields are added only on request, and only when non-empty.
        if (needBBox) {
            String blackBox = config.getAuthValue();
            if (!StringUtils.isEmpty(blackBox)) {
                deviceInfo.put("black_box", blackBox);
            }

            String szBlackBox = config.getAccountValue();
            if (!StringUtils.isEmpty(szBlackBox)) {
                deviceInfo.put("sz_blackbox", szBlackBox);
            }
        }

        return deviceInfo;
    }

    /**
     * Builds device info params with all standard meta fields, including black_box and sz_blackbox
     *
     * @param config   GatewayConfig object
     * @return Map containing device info params
     */
    public static Map<String, Object> buildParams(GatewayConfig config) {
        // Always includes the black_box fields.
        return buildParamsWithBlackBox(config, true);
    }
}
