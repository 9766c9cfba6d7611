package config;

import org.json.JSONObject;

/**
 * The upload SDK's cloud config: the last endpoint response the server sent, read back one section
 * (e.g. "upload", "endpoint") at a time as JSON text.
 */
public final class CloudConfigProvider {
    private static final CloudConfigProvider INSTANCE = new CloudConfigProvider();

    private volatile JSONObject data;

    private CloudConfigProvider() {
    }

    public static CloudConfigProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the response's "data" object; a body that does not parse leaves the config held.
     */
    public void setConfig(String body) {
        try {
            JSONObject newData = new JSONObject(body).optJSONObject("data");
            if (newData != null) {
                data = newData;
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * The section's JSON text, or null while no config holds it.
     */
    public String getString(String key) {
        JSONObject current = data;
        if (current == null || key == null) {
            return null;
        }
        Object section = current.opt(key);
        return section == null || section == JSONObject.NULL ? null : section.toString();
    }
}
