/*
 * Serializes a request value into a JSON ContentBody encoded as UTF-8. A JSONObject is sent as its
 * toString text. Any other value is written through the Gson TypeAdapter into an okio Buffer. A
 * null value or a missing adapter yields an empty JSON object. The buffer's bytes then become the
 * body with a JSON content type.
 */
package valvanor;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import net.synovel.BaseConverter;

import network.model.ContentBody;

import okio.Buffer;

import org.json.JSONObject;

public class GsonRequestBodyConverter<T,R> extends BaseConverter<T,R> {

    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    public final Gson gson2;
    public final TypeAdapter<T> typeAdapter;

    public GsonRequestBodyConverter(Gson gson, TypeAdapter<T> typeAdapter, Class<R> response) {
        super(gson, response);
        this.gson2 = gson;
        this.typeAdapter = typeAdapter;
    }

    @Override
    public ContentBody convertRequest(@Nullable T value) throws IOException {
        if (value instanceof JSONObject) {
            return new ContentBody(value.toString().getBytes("utf-8"), "application/json; charset=UTF-8");
        }
        Buffer buffer = new Buffer();
        Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF8_CHARSET);
        JsonWriter jsonWriter = null;
        try {
            jsonWriter = gson2.newJsonWriter(writer);
            if ((typeAdapter == null || value == null)) {
                //没有适配器或值为空时，不经过适配器直接写入
                jsonWriter.beginObject();
                jsonWriter.endObject();
            } else {
                typeAdapter.write(jsonWriter, value);
            }
        } finally {
            // Closing the JsonWriter also closes the OutputStreamWriter, which flushes buffered
            // characters into the Buffer; reading the bytes before this could lose them.
            if (jsonWriter != null) {
                jsonWriter.close();
            }
        }

        return new ContentBody(buffer.readByteArray(), "application/json; charset=UTF-8");
    }
}
