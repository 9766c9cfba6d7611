package com.dalveren.iv.inhousefacedetection;

import org.json.JSONException;
import org.json.JSONObject;

/** The face detection settings read from the SDK's JSON config string. */
public class Config {
    private final JSONObject json;

    public Config(String configString) throws JSONException {
        json = configString == null || configString.isEmpty() ? new JSONObject() : new JSONObject(configString);
    }

    /** Faces the detector scores below this after non-max suppression are dropped. */
    public float getPostNmsFaceConfThreshold() {
        return (float) json.optDouble("postNmsFaceConfThreshold", 0.5);
    }
}
