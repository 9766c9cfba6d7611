/*
 * A toast payload mapped by Gson, with a message and an icon type. It is built either through
 * ToastBuilder or by Gson through the no-argument constructor. On build, the builder's two fields
 * are copied into a new instance, and only the message has a getter.
 */
package app.toast;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class ToastBase {
    @SerializedName("message")
    private String message;

    @SerializedName("iconType")
    private String iconType;

    /**
     * The builder's values are read once here, so later builder changes do not affect this
     * instance.
     */
    public ToastBase(@NonNull ToastBuilder builder) {
        this.message = builder.message;
        this.iconType = builder.iconType;
    }

    public ToastBase() {
    }

    public static final class ToastBuilder {
        public String message;
        public String iconType;

        public ToastBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public ToastBuilder setIconType(String iconType) {
            this.iconType = iconType;
            return this;
        }

        @NonNull
        public ToastBase build() {
            return new ToastBase(this);
        }
    }

    public String getMessage() {
        return message;
    }
}
