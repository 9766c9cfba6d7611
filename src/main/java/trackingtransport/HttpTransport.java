package trackingtransport;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Posts encoded tracking events (protobuf bytes) to the tracking server's address. */
public class HttpTransport {
    private static final MediaType PROTOBUF = MediaType.parse("application/x-protobuf");

    private final String baseUrl;
    private final OkHttpClient client;

    public HttpTransport(String baseUrl, OkHttpClient client) {
        this.baseUrl = baseUrl;
        this.client = client;
    }

    /** Sends one event with the given headers; true when the server took it (HTTP 2xx). */
    public boolean send(byte[] body, Map<String, String> headers) {
        Request.Builder request = new Request.Builder().url(baseUrl).post(RequestBody.create(PROTOBUF, body));
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getValue() != null) {
                request.header(header.getKey(), header.getValue());
            }
        }
        try (Response response = client.newCall(request.build()).execute()) {
            return response.isSuccessful();
        } catch (IOException e) {
            return false;
        }
    }
}
