package http;

import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

/**
 * The OkHttp client each business id uploads and reports through: the one the host handed over
 * at init, else one default client shared by all.
 */
public final class HttpClientProvider {
    private static final HttpClientProvider INSTANCE = new HttpClientProvider();

    private final ConcurrentHashMap<Integer, OkHttpClient> clients = new ConcurrentHashMap<>();
    private volatile OkHttpClient defaultClient;

    private HttpClientProvider() {
    }

    public static HttpClientProvider getInstance() {
        return INSTANCE;
    }

    public void init(int bizId, OkHttpClient client) {
        if (client != null) {
            clients.put(bizId, client);
        }
    }

    public OkHttpClient getClient(int bizId) {
        OkHttpClient client = clients.get(bizId);
        if (client != null) {
            return client;
        }
        if (defaultClient == null) {
            synchronized (this) {
                if (defaultClient == null) {
                    defaultClient = new OkHttpClient();
                }
            }
        }
        return defaultClient;
    }
}
