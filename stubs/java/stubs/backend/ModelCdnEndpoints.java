// Stand-in backend (see Backend): the models CDN of the on-device model downloader (DSModelDownloader), under
// dsmodel/cdn. config.1.json lists the published model files by the salted MD5 keys the app reads (app key,
// IV feature, product line, "minAppVersion,build,toggle", model kind, file type -> [file name, MD5]);
// endpoint.1.json names no log endpoints; each published file is served as it was published. The names
// of the files asked for are kept in order (`fetched`). It serves the driver app's liveness models from the start.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ModelCdnEndpoints implements Backend.Part {

    public static final String PATH = "dsmodel/cdn";
    /** The salt the config's keys are hashed with (the app hashes its lookups with the same). */
    static final String SALT = "YOUR_SALT";

    private static final Map<Backend, ModelCdnEndpoints> OF = new ConcurrentHashMap<>();

    public final List<String> fetched = new CopyOnWriteArrayList<>();
    private final JsonObject config = new JsonObject();
    private Backend backend;

    public static ModelCdnEndpoints of(Backend backend) {
        return OF.get(backend);
    }

    /** What the app's downloader takes as its CDN url. */
    public String cdnUrl() {
        return backend.baseUrl() + PATH;
    }

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        OF.put(backend, this);
        backend.route("GET", PATH + "/config.1.json", req -> {
            fetched.add("config.1.json");
            synchronized (config) {
                return Response.json(config);
            }
        });
        backend.route("GET", PATH + "/endpoint.1.json", req -> {
            fetched.add("endpoint.1.json");
            return Response.json(new JsonObject());
        });
        for (String kind : new String[] {"aurora", "ifd"}) {
            publish("android__com.dalveren.foody.driver", "alc", "liveness", "1.0.0", kind, "model", kind + ".tflite",
                    kind + " weights");
        }
    }

    /** Publishes a file and lists it in the config; returns its MD5. */
    public String publish(String appKey, String ivFeature, String productLine, String minAppVersion,
                          String kind, String type, String fileName, String content) {
        String md5 = md5(content);
        JsonArray entry = new JsonArray();
        entry.add(fileName);
        entry.add(md5);
        synchronized (config) {
            JsonObject level = config;
            for (String key : new String[] {key(appKey), key(ivFeature), key(productLine), minAppVersion + ",1,1", key(kind)}) {
                if (!level.has(key)) {
                    level.add(key, new JsonObject());
                }
                level = level.getAsJsonObject(key);
            }
            level.add(key(type), entry);
        }
        backend.route("GET", PATH + "/" + fileName, req -> {
            fetched.add(fileName);
            return new Response(200, content, "application/octet-stream");
        });
        return md5;
    }

    static String key(String name) {
        return md5(SALT + name);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
