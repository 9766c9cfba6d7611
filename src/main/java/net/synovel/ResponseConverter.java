/*
 * A response-only converter: all parsing comes from BaseConverter, and convertRequest always
 * returns null, so it never produces a request body.
 */
package net.synovel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import java.io.IOException;

import network.model.ContentBody;

public class ResponseConverter<R> extends BaseConverter<Object, R> {

    public ResponseConverter(@NonNull Gson gson, @NonNull Class<R> responseType) {
        super(gson, responseType);
    }

    @Nullable
    @Override
    public ContentBody convertRequest(@Nullable Object value) throws IOException {
        return null;
    }
}
