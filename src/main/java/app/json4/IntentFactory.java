package app.json4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/**
 * Intents for navigation: the params go in as string extras (JSON text for objects and arrays), the way the
 * router and the pages' injected fields read them, and come back as an object of the page's type.
 */
public final class IntentFactory {
    /** Request code of pages opened through the navigator, so their pop results come back. */
    public static final int REQUEST_CODE = 0x4e41;

    private IntentFactory() {
    }

    public static Intent createIntent(Context context, Class<?> target, JsonObject params) {
        Intent intent = new Intent(context, target);
        if (params != null) {
            for (Map.Entry<String, JsonElement> entry : params.entrySet()) {
                JsonElement value = entry.getValue();
                if (value == null || value.isJsonNull()) {
                    continue;
                }
                intent.putExtra(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        return intent;
    }

    /** The second object's entries override the first's; neither is changed. */
    public static JsonObject mergeParams(JsonObject base, JsonObject overrides) {
        JsonObject merged = base == null ? new JsonObject() : base.deepCopy();
        if (overrides != null) {
            for (Map.Entry<String, JsonElement> entry : overrides.entrySet()) {
                merged.add(entry.getKey(), entry.getValue());
            }
        }
        return merged;
    }

    /** A legacy start forgets the page; otherwise its pop results come back to the starting activity. */
    public static void startIntent(Activity activity, Intent intent, boolean isLegacy) {
        if (isLegacy) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }

    /** The intent's string extras read as an object of the given type; null when there are none. */
    public static <T> T fromIntent(Intent intent, Class<T> type) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return null;
        }
        JsonObject json = new JsonObject();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String) {
                json.addProperty(key, (String) value);
            }
        }
        try {
            return GsonHolder.gson.fromJson(json, type);
        } catch (JsonParseException e) {
            // a nested object or array param: its JSON text is read back as that element
            JsonObject parsed = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                parsed.add(entry.getKey(), toElement(entry.getValue().getAsString()));
            }
            return GsonHolder.gson.fromJson(parsed, type);
        }
    }

    /** JSON text of an object or array comes back as that element; any other text stays a string. */
    private static JsonElement toElement(String text) {
        String trimmed = text.trim();
        if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
            try {
                return GsonHolder.gson.fromJson(trimmed, JsonElement.class);
            } catch (JsonParseException e) {
                // not JSON after all; kept as plain text
            }
        }
        return new JsonPrimitive(text);
    }
}
