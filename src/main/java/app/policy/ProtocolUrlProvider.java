/*
 * Picks the authorization protocol URL for a business. A non-blank URL from that business's album
 * config wins; otherwise the result is a default chosen by the CDN country code.
 */
package app.policy;

import android.text.TextUtils;

import mediaconfig.AlbumConfigUtils;

import app.util.CdnUrlUtil;

public class ProtocolUrlProvider {

    public static String getProtocolUrl(String businessId) {
        if (!TextUtils.isEmpty(businessId)) {
            String url = AlbumConfigUtils.getConfig(businessId).getAuthorizationProtocolUrl();
            // A URL made only of whitespace passes isEmpty but fails the trim check, so it falls
            // through to the country default like a missing one.
            if (!TextUtils.isEmpty(url) && url.trim().length() > 0)
                return url;
        }
        return getDefaultProtocolUrl();
    }

    public static String getDefaultProtocolUrl() {
        String url = "";
        String countryCode = CdnUrlUtil.getCountryCode();
        // The literal is compared first, so a null country code matches no branch; it and any
        // unlisted code return the initial value.
        if ("SG".equals(countryCode)) {
            url = "";
        } else if ("ID".equals(countryCode)) {
            url = "https://shop.example/m/syaratlayanan";
        } else if ("MY".equals(countryCode)) {
            url = "";
        } else if ("TW".equals(countryCode)) {
            url = "";
        } else if ("TH".equals(countryCode)) {
            url = "";
        } else if ("VN".equals(countryCode)) {
            url = "";
        } else if ("PH".equals(countryCode)) {
            url = "";
        } else if ("IR".equals(countryCode)) {
            url = "";
        }
        return url;
    }
}
