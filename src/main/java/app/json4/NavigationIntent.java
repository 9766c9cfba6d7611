package app.json4;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.model.IntPair;
import app.model.Record;
import app.model.Request2;

/**
 * The navigation data an intent carries between pages: the destination, the extras (JSON), the page it comes
 * from, and the push, pop or jump options.
 */
public class NavigationIntent {
    private static final String KEY_DESTINATION = "nav_destination";
    private static final String KEY_EXTRAS = "nav_extras";
    private static final String KEY_SOURCE = "nav_source_name";
    private static final String KEY_POP = "nav_pop_options";
    private static final String KEY_PUSH = "nav_push_options";
    private static final String KEY_JUMP = "nav_jump";
    private static final String KEY_JUMP_RECORD = "nav_jump_record";

    private final Intent intent;

    public NavigationIntent(Intent intent) {
        this.intent = intent == null ? new Intent() : intent;
    }

    public Intent toIntent() {
        return intent;
    }

    public JsonObject getExtras() {
        String json = intent.getStringExtra(KEY_EXTRAS);
        return json == null ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
    }

    /** What the closed page handed back (its extras, as JSON text). */
    public String readResult() {
        return getExtras().toString();
    }

    public String getSourceName() {
        String name = intent.getStringExtra(KEY_SOURCE);
        return name == null ? "" : name;
    }

    public Destination getDestination() {
        return Destination.fromPath(intent.getStringExtra(KEY_DESTINATION));
    }

    public IntPair getPopOptions() {
        IntPair options = intent.getParcelableExtra(KEY_POP);
        return options == null ? IntPair.zero() : options;
    }

    public Request2 getPushOptions() {
        Request2 options = intent.getParcelableExtra(KEY_PUSH);
        return options == null ? Request2.createDefault() : options;
    }

    public static class Builder {
        private final Intent intent;

        public Builder() {
            intent = new Intent();
        }

        public Builder(Context context, Class<?> target) {
            intent = new Intent(context, target);
        }

        public Builder setDestination(Destination destination) {
            intent.putExtra(KEY_DESTINATION, destination == null ? null : destination.getRoute());
            return this;
        }

        public Builder setExtras(JsonObject extras) {
            intent.putExtra(KEY_EXTRAS, (extras == null ? new JsonObject() : extras).toString());
            return this;
        }

        public Builder setSourceName(String name) {
            intent.putExtra(KEY_SOURCE, name);
            return this;
        }

        public Builder setPopOptions(IntPair options) {
            intent.putExtra(KEY_POP, options);
            return this;
        }

        public Builder setPushOptions(Request2 options) {
            intent.putExtra(KEY_PUSH, options);
            return this;
        }

        public Builder setJumpOptions(boolean jump, Record record) {
            intent.putExtra(KEY_JUMP, jump);
            intent.putExtra(KEY_JUMP_RECORD, record);
            return this;
        }

        public Builder setFlags(int flags) {
            intent.setFlags(flags);
            return this;
        }

        public NavigationIntent build() {
            return new NavigationIntent(intent);
        }
    }
}
