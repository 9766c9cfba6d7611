package parser;

import com.dalveren.sz.endpoint.endpointservice.model.MMSImgData;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import app.videoconfig.ConfigCallback;
import com.dalveren.szconfigurationcenter.network.model.SSZConfigureData;

import config.CloudConfigProvider;
import dormeria.log.MmsLogger;

/**
 * Reads the endpoint config (the config service's answer, or the copy saved from it): its "data"
 * object becomes the endpoint data (getImgData), and parse returns the config to save, the "data"
 * object alone under "data".
 * A parser given a ConfigCallback (the video SDKs' VideoConfigManager makes its own) reads the
 * configuration center's answer instead: its "data" becomes SSZConfigureData, handed to the callback
 * whole (type 11) and by SDK (1 push, 2 convert, 3 player, 12 common); a fetched one is also handed
 * on to be saved (onConfigUpdated).
 */
public final class ConfigParser {

    private static final ConfigParser INSTANCE = new ConfigParser();

    private final Gson gson = new Gson();
    private volatile MMSImgData imgData;
    private volatile ConfigCallback callback;

    public void setCallback(ConfigCallback callback) {
        this.callback = callback;
    }

    public static ConfigParser getInstance() {
        return INSTANCE;
    }

    /**
     * A config read back from storage (fromNetwork false) is also handed to the cloud config, which
     * the network path fills itself. A config without "data" leaves the endpoint data null.
     */
    public synchronized String parse(String config, boolean fromNetwork) {
        if (config == null || config.isEmpty()) {
            return null; // nothing saved yet
        }
        try {
            return callback != null ? parseSdkConfig(config, fromNetwork) : parseEndpoint(config, fromNetwork);
        } catch (JSONException e) {
            if (callback != null) {
                callback.onError(-1, e.getMessage());
                return null;
            }
            throw new IllegalArgumentException(e);
        }
    }

    private String parseSdkConfig(String config, boolean fromNetwork) throws JSONException {
        JSONObject data = new JSONObject(config).optJSONObject("data");
        if (data == null) {
            callback.onError(-2, "no data");
            return null;
        }
        SSZConfigureData configureData = gson.fromJson(data.toString(), SSZConfigureData.class);
        ConfigCallback target = callback;
        target.onData(configureData.getPushSdk(), 1);
        target.onData(configureData.getConvertSdk(), 2);
        target.onData(configureData.getPlaySdk(), 3);
        target.onData(configureData.getCommon(), 12);
        target.onData(configureData, 11);
        if (fromNetwork) {
            target.onConfigUpdated(config);
        }
        return config;
    }

    private String parseEndpoint(String config, boolean fromNetwork) throws JSONException {
        JSONObject data = new JSONObject(config).optJSONObject("data");
        imgData = data == null ? null : gson.fromJson(data.toString(), MMSImgData.class);
        if (!fromNetwork) {
            CloudConfigProvider.getInstance().setConfig(config);
        }
        MmsLogger.logInfoFallback("ConfigParser", "parsed " + (fromNetwork ? "fetched" : "saved") + " config, ver "
                + (imgData == null ? -1 : imgData.ver));
        JSONObject saved = new JSONObject();
        if (data != null) {
            saved.put("data", data);
        }
        return saved.toString();
    }

    public MMSImgData getImgData() {
        return imgData;
    }
}
