package parser;

import com.dalveren.sz.endpoint.endpointservice.model.MMSImgData;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import config.CloudConfigProvider;
import dormeria.log.MmsLogger;

/**
 * Reads the endpoint config (the config service's answer, or the copy saved from it): its "data"
 * object becomes the endpoint data (getImgData), and parse returns the config to save, the "data"
 * object alone under "data".
 */
public final class ConfigParser {

    private static final ConfigParser INSTANCE = new ConfigParser();

    private final Gson gson = new Gson();
    private volatile MMSImgData imgData;

    public static ConfigParser getInstance() {
        return INSTANCE;
    }

    /**
     * A config read back from storage (fromNetwork false) is also handed to the cloud config, which
     * the network path fills itself. A config without "data" leaves the endpoint data null.
     */
    public synchronized String parse(String config, boolean fromNetwork) throws JSONException {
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
