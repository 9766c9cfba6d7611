/*
 * A Parcelable request made of offset, limit, flags, an enabled switch and a JSON payload, built
 * either directly or through its Builder. Parceling writes the payload as a JSON string and reads
 * it back with the shared Gson instance. toBuilder copies the current values into a new Builder,
 * so a variant can be made without changing this request.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.json4.GsonHolder;

import com.google.gson.JsonObject;

public class Request2 implements Parcelable {
    public int offset;
    public int limit;
    public boolean enabled;

    /**
     * flags is -1 when built through the Builder but 0 with the no-argument constructor.
     */
    public int flags;
    /**
     * Passed by reference through toBuilder and build, so requests and builders made from one
     * another share the same object.
     */
    public JsonObject payload;

    public Request2(int offset, int limit, int flags, JsonObject payload) {
        this.offset = offset;
        this.limit = limit;
        this.flags = flags;
        this.payload = payload;
    }

    public Request2() {
    }

    public Request2(Parcel in) {
        offset = in.readInt();
        limit = in.readInt();
        // The boolean travels as an int, with 1 meaning true.
        enabled = in.readInt() == 1;
        flags = in.readInt();
        // Any failure to parse the payload falls back to a new JsonObject instead of failing the whole
        // read.
        try {
            payload = GsonHolder.gson.fromJson(in.readString(), JsonObject.class);
        } catch (Exception e) {
            payload = new JsonObject();
        }
    }

    public static final Creator<Request2> CREATOR = new Creator<Request2>() {
        @Override
        public Request2 createFromParcel(Parcel in) {
            return new Request2(in);
        }

        @Override
        public Request2[] newArray(int size) {
            return new Request2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(offset);
        dest.writeInt(limit);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(this.flags);
        // payload must be non-null here because toString is called on it. An empty payload is
        // written as "{}".
        dest.writeString(payload.toString());
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Request2 createDefault() {
        return newBuilder().build();
    }

    /**
     * For example, of(10, 20) yields offset 10, limit 20, flags -1, an empty payload and enabled
     * false.
     */
    public static Request2 of(int offset, int limit) {
        return newBuilder().setOffset(offset).setLimit(limit).build();
    }

    public int getOffset() {
        return offset;
    }

    public int getLimit() {
        return limit;
    }

    public Builder toBuilder() {
        return new Builder(offset, limit, flags, payload);
    }

    /**
     * Defaults are offset 0, limit 0, flags -1 and a new JsonObject. Built requests keep enabled false,
     * as the constructor takes no enabled value.
     */
    public static class Builder {
        public int offset = 0;
        public int limit = 0;
        public int flags = -1;
        public boolean enabled = false;
        /**
         * Each Builder made with the no-argument constructor starts with its own new JsonObject.
         */
        public JsonObject payload = new JsonObject();

        public Builder() {
        }

        public Builder(int offset, int limit, int flags, JsonObject payload) {
            this.offset = offset;
            this.limit = limit;
            this.flags = flags;
            this.payload = payload;
        }

        public Request2 build() {
            // Each call creates a new request but hands over the same payload reference, so two
            // requests built from one builder share it.
            return new Request2(offset, limit, flags, payload);
        }

        public Builder setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

    }
}
