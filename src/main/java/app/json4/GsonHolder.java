package app.json4;

import com.google.gson.Gson;

/**
 * The Gson navigation reads and writes its JSON with (set at start-up by GsonInitTask).
 */
public final class GsonHolder {
    public static Gson gson = new Gson();
    public static final String emptyJson = "{}";

    private GsonHolder() {
    }
}
