/*
 * Assembles and sends a log upload. Auth headers are chosen by the config's trackerVersion, and
 * multipart text parts carry device and config details plus an optional image file. The upload URL
 * is chosen from product, country and environment. isTrackerAuthValid and buildAuthHeaders follow
 * the same version-to-key rules, so a config that passes the check yields a non-empty header map.
 * uploadLog sends the request through LogUploadApi on a background thread and reports to the
 * callback.
 */
package com.dalveren.iv.utils;

import android.os.Build;

import callback.BenefitConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import retrofit2.Response;

public class DataTracker {
    public enum Region {
        ID,
        MY,
        PH,
        TH,
        VN
    }

    public enum LcModelType {
        ALC,
        SLC,
        ICAC,
        SAFE
    }

    /**
     * Adds four device parts to the given map, replacing any parts already stored under the same
     * keys.
     */
    public static void addDeviceInfo(Map<String, RequestBody> parts) {
        String os = String.valueOf(Build.VERSION.SDK_INT);
        String deviceModel = Build.MANUFACTURER
                + " "
                + Build.MODEL;

        parts.put("os", textToRequestBody("android"));
        parts.put("os_version", textToRequestBody(os));
        parts.put("device_model", textToRequestBody(deviceModel));
        parts.put("device_brand", textToRequestBody(Build.BRAND));
    }

    /**
     * Each known version, v1 to v6, needs its own keys, and v4 accepts either an authCode or a
     * nonce with a region. An unknown or missing version returns false. Only key presence is
     * checked, not the values.
     */
    public static boolean isTrackerAuthValid(JSONObject serializedConfig) {
        String trackerVersion = serializedConfig.optString("trackerVersion", "");
        if (trackerVersion.equals("v1") && serializedConfig.has("authCode")) {
            return true;
        } else if (trackerVersion.equals("v2") && serializedConfig.has("nonce") && serializedConfig.has("region")) {
            return true;
        } else if (trackerVersion.equals("v3") && serializedConfig.has("userId")) {
            return true;
        } else if (trackerVersion.equals("v4") && (serializedConfig.has("authCode") || (serializedConfig.has("nonce") && serializedConfig.has("region")))) {
            return true;
        } else if (trackerVersion.equals("v5") && serializedConfig.has("uToken")) {
            return true;
        } else if (trackerVersion.equals("v6") && serializedConfig.has("accessToken") && serializedConfig.has("accessNonce")) {
            return true;
        }
        return false;
    }

    /**
     * Header names differ by version, for example auth-code, Nonce, Utoken or access-token; an
     * unknown version gives an empty map.
     */
    public static Map<String, String> buildAuthHeaders(JSONObject serializedConfig) {
        String trackerVersion = serializedConfig.optString("trackerVersion", "");
        Map<String, String> headers = new HashMap<>();
        if (trackerVersion.equals("v1")) {
            if (serializedConfig.has("authCode")) {
                headers.put("auth-code", serializedConfig.optString("authCode", ""));
            }
        } else if (trackerVersion.equals("v2")) {
            if (serializedConfig.has("nonce") && serializedConfig.has("region")) {
                headers.put("Nonce", serializedConfig.optString("nonce", ""));
                headers.put("Region", serializedConfig.optString("region", ""));
            }
        } else if (trackerVersion.equals("v3")) {
            // v3 adds both headers without checking the keys, so a missing userId or userIdType is
            // sent as an empty string.
            headers.put("userId", serializedConfig.optString("userId", ""));
            headers.put("userIdType", serializedConfig.optString("userIdType", ""));
        } else if (trackerVersion.equals("v4")) {
            // When a v4 config has both forms, authCode wins and nonce and region are not sent.
            if (serializedConfig.has("authCode")) {
                headers.put("auth-code", serializedConfig.optString("authCode", ""));
            } else if (serializedConfig.has("nonce") && serializedConfig.has("region")) {
                headers.put("Nonce", serializedConfig.optString("nonce", ""));
                headers.put("Region", serializedConfig.optString("region", ""));
            }
        } else if (trackerVersion.equals("v5")) {
            if (serializedConfig.has("uToken")) {
                headers.put("Utoken", serializedConfig.optString("uToken", ""));
            }
        } else if (trackerVersion.equals("v6")) {
            if (serializedConfig.has("accessToken") && serializedConfig.has("accessNonce")) {
                headers.put("access-token", serializedConfig.optString("accessToken", ""));
                headers.put("access-nonce", serializedConfig.optString("accessNonce", ""));
            }
        }
        return headers;
    }

    public static Map<String, RequestBody> buildUploadParts(
        JSONObject serializedConfig,
        LcModelType lcModelType,
        String txnId,
        String result,
        String file_name,
        File imageFile
    ) {
        // Each config value absent from serializedConfig becomes an empty text part, so the set of
        // part names is fixed apart from the file.
        Map<String, RequestBody> parts = new HashMap<>();
        addDeviceInfo(parts);

        parts.put("transaction_id", textToRequestBody(txnId));
        parts.put("result", textToRequestBody(result));
        parts.put("rn_version", textToRequestBody(serializedConfig.optString("rnVersion", "")));
        parts.put("app_version", textToRequestBody(serializedConfig.optString("appVersion", "")));
        parts.put("scenario", textToRequestBody(serializedConfig.optString("scenario", "")));
        parts.put("region", textToRequestBody(serializedConfig.optString("region", "")));
        // country repeats the config's region value; no separate country key is read.
        parts.put("country", textToRequestBody(serializedConfig.optString("region", "")));
        parts.put("env", textToRequestBody(serializedConfig.optString("env", "")));
        parts.put("product_line", textToRequestBody(serializedConfig.optString("productLine", "")));

        parts.put("user_id", textToRequestBody(serializedConfig.optString("userId", "")));
        parts.put("device_id", textToRequestBody(serializedConfig.optString("deviceId", "")));
        parts.put("internal_cust_name", textToRequestBody(serializedConfig.optString("internalCustName", "")));

        parts.put("generated_time", textToRequestBody(String.valueOf(System.currentTimeMillis())));
        // Sends the lower-cased enum name, so SAFE becomes safe; a null type is sent as the text
        // null.
        parts.put("lc_model_type", textToRequestBody(String.valueOf(lcModelType).toLowerCase()));
        if (file_name != null && imageFile != null) {
            // The key carries the file name into the Content-Disposition header. Retrofit writes
            // name="KEY", so a key of file"; filename="a.jpg produces name="file";
            // filename="a.jpg". The file part is added only when both the name and the file are
            // non-null.
            parts.put("file\"; filename=\"" + file_name, fileToRequestBody(imageFile));
        }
        return parts;
    }

    /**
     * readFileBytes reports every read error as FileNotFoundException, so any unreadable file
     * becomes an empty text part rather than failing the upload.
     */
    public static RequestBody fileToRequestBody(File imageFile) {
        try {
            return RequestBody.create(MediaType.parse("image/*"), IvUtils.readFileBytes(imageFile));
        } catch (FileNotFoundException e) {
            return textToRequestBody("");
        }
    }

    /**
     * Order matters: a test env returns the default host for every product except the two handled
     * by the last block, before country is considered. Only country is lower-cased; product and
     * env must match exactly. Any combination no branch matches falls back to that same default
     * host, for example product banking with country MY. Null arguments throw
     * NullPointerException.
     */
    public static String getBaseUrl(String product, String country, String env) {
        if (env.equals("test") && !product.equals("spx") && !product.equals("foody")) {
            return "https://tracker-test.example";
        }

        country = country.toLowerCase();

        if (product.equals("shopee-kredit")) {
            if (country.equals("id")) {
                return "https://lending-id.example";
            } else if (country.equals("my")) {
                return "https://lending-my.example";
            } else if (country.equals("th")) {
                return "https://lending-th.example";
            } else if (country.equals("ph")) {
                return "https://lending-ph.example";
            } else if (country.equals("br")) {
                return "https://lending-br.example";
            } else if (country.equals("vn")) {
                return "https://lending-vn.example";
            } else if (country.equals("mx")) {
                return "https://lending-mx.example";
            }
        }

        if ((product.equals("ivs") || product.equals("cs")) && country.equals("sg")) {
            return "https://tracker-ivs.example";
        }

        if (product.equals("banking")) {
            if (country.equals("id")) {
                return "https://bank-id.example/aurora";
            } else if (country.equals("ph")) {
                return "https://tracker-test.example";
            }
        }

        if (product.equals("shopeepay")) {
            if (country.equals("id")) {
                return "https://wallet-id.example";
            } else if (country.equals("my")) {
                return "https://wallet-my.example";
            } else if (country.equals("ph")) {
                return "https://wallet-ph.example";
            } else if (country.equals("th")) {
                return "https://wallet-th.example";
            } else if (country.equals("br")) {
                return "https://wallet-br.example";
            }
        }

        if (product.equals("mis") && country.equals("th")) {
            return "https://partner-th.example";
        }

        if (product.equals("spx") || product.equals("foody")) {
            if (env.equals("test")) {
                if (country.equals("sg")) {
                    return "https://logistics-test-sg.example";
                }
            } else if (env.equals("live")) {
                if (country.equals("sg")) {
                    return "https://logistics-sg.example";
                }
            }
        }

        return "https://tracker-test.example";
    }

    /**
     * A new Retrofit service and a new thread are made for each upload, and the callback runs on
     * that worker thread.
     */
    public static void uploadLog(@NotNull String url, Map<String, String> headers, Map<String, RequestBody> parts, BenefitConfig<Response<ResponseBody>> callback) {
        IvUtils.executeAsync(IvUtils.createApiService(LogUploadApi.class).postLogs(url, headers, parts), callback);
    }

    public static RequestBody textToRequestBody(String text) {
        return RequestBody.create(MediaType.parse("text/plain"), text);
    }

    /**
     * Example: version v2 gives the base host followed by /api/v2/log/upload.
     */
    public static String getUploadUrl(String product, String country, String env, String version) {
        String baseUrl = getBaseUrl(product, country, env);
        return baseUrl + "/api/" + version + "/log/upload";
    }
}
