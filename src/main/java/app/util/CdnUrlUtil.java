/*
 * Builds file URLs from the app's country code. getCdnHost maps the country reported by the
 * application module to a host string resource, and falls back to the SG host for any unlisted or
 * null code. buildBaseUrl wraps that host, and resolveUrl prefixes relative paths with the result.
 * The base URL is computed once, when the class is initialised, so a later change of country does
 * not alter baseUrl.
 */
package app.util;

import android.text.TextUtils;

import cdn.CdnRegionRes;
import app.hub.ModuleHub;
import tools.ResourceUtils;

public class CdnUrlUtil {
    /**
     * Evaluated during class initialisation, so the country is read from the module registry the
     * first time this class is used.
     */
    public static final String baseUrl = buildBaseUrl();

    public static String buildBaseUrl() {
        return "https://cf." + getCdnHost() + "/file/";
    }

    public static String getCdnHost() {
        final String countryCode = getCountryCode();
        // Putting the constant on the left of equals means a null country code does not throw.
        // Null simply falls through to the default at the end.
        if ("SG".equals(countryCode)) {
            return ResourceUtils.getString(CdnRegionRes.hostSg);
        } else if ("ID".equals(countryCode)) {
            return ResourceUtils.getString(CdnRegionRes.hostId);
        } else if ("MY".equals(countryCode)) {
            return ResourceUtils.getString(CdnRegionRes.hostMy);
        } else if ("TW".equals(countryCode)) {
            return ResourceUtils.getString(CdnRegionRes.hostTw);
        } else if ("TH".equals(countryCode)) {
            return ResourceUtils.getString(CdnRegionRes.hostTh);
        } else if ("VN".equals(countryCode)) {
            return ResourceUtils.getString(CdnRegionRes.hostVn);
        } else if ("PH".equals(countryCode)) {
            return ResourceUtils.getString(CdnRegionRes.hostPh);
        } else if ("IR".equals(countryCode)) {
            return ResourceUtils.getString(CdnRegionRes.hostIr);
        } else if ("MM".equals(countryCode)) {
            return ResourceUtils.getString(CdnRegionRes.hostMm);
        }
        // Any code not matched above, including null or lowercase variants, gets the SG host.
        return ResourceUtils.getString(CdnRegionRes.hostSg);
    }

    public static String resolveUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // A value starting with http, which includes https, is kept as is. For example,
            // "img/a.png" becomes baseUrl + "img/a.png".
            if (!url.startsWith("http")/*as cdn prefix*/) {
                url = baseUrl + url;
            }
        } else {
            // Null or empty input returns a fixed placeholder instead of the bare base URL.
            url = "http://xxxxxxx";/*Empty URL placeholder*/
        }
        return url;
    }

    public static String getCountryCode() {
        return ModuleHub.INSTANCE.getRegistry().getApplicationModule().getApplicationData().getCountry();
    }
}
