/*
 * Serialises the request value as text with String.valueOf and labels it as JSON or plain text.
 * Response parsing is inherited from BaseConverter.
 */
package net.synovel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import java.io.IOException;

import http.headers.LogUtils2;
import network.model.ContentBody;

public class StringRequestConverter<T, R> extends BaseConverter<T, R> {

    public StringRequestConverter(@NonNull Gson gson, @NonNull Class<R> responseType) {
        super(gson, responseType);
    }

    @Override
    @Nullable
    public ContentBody convertRequest(@Nullable T value) throws IOException {
        // A null value becomes an empty body, and because of the null check below it is sent as
        // text/plain.
        String content = "";
        if (value != null) {
            content = String.valueOf(value);
        }
        // The label comes from LogUtils2.isJsonType on the value's runtime class, not from the
        // text itself.
        String contentType = value != null && LogUtils2.isJsonType(value.getClass())
                ? "application/json; charset=UTF-8"
                : "text/plain; charset=UTF-8";
        // Encoded as UTF-8 to match the charset declared in the content type.
        return new ContentBody(content.getBytes("utf-8"), contentType);
    }

}
