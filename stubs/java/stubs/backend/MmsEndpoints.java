// Stand-in backend (see Backend): the media upload service's image side, for any of the app's image uploads (chat
// images, avatars, receipts...). POST uploadapi/api/v1/image/preupload gives the request its image ids and one
// upload service ("shopeeuss": this server, bucket "mms") whose token is AES-encrypted with the request's id, as the
// upload SDK decrypts it; PUT mms/ID takes the file's bytes (kept in `files`, served back by GET mms/ID and by the
// file host's download path, GET download/ID, whose resized variant ID@resize_sN gets the same file);
// POST uploadapi/api/v1/image/notify takes the upload's end report (kept in `notified`).
package stubs.backend;

import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class MmsEndpoints implements Backend.Part {

    private static final Map<Backend, MmsEndpoints> PARTS = new ConcurrentHashMap<>();

    /** The media upload side of a running backend. */
    public static MmsEndpoints of(Backend backend) {
        return PARTS.get(backend);
    }

    /** Uploaded files by image id. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final List<JsonObject> notified = new CopyOnWriteArrayList<>();

    @Override
    public void register(Backend backend) {
        PARTS.put(backend, this);
        backend.route("POST", "uploadapi/api/v1/image/preupload", req -> {
            JsonObject body = req.json().getAsJsonObject();
            String requestId = body.getAsJsonObject("_header").get("request_id").getAsString();
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < body.get("count").getAsInt(); i++) {
                ids.add(UUID.randomUUID().toString().replace("-", ""));
            }
            Map<String, Object> service = new LinkedHashMap<>();
            service.put("service_id", "shopeeuss");
            service.put("play_domain", backend.baseUrl() + "mms/");
            service.put("upload_domain", backend.baseUrl());
            service.put("token", encrypt(UUID.randomUUID().toString(), requestId));
            service.put("bucket", "mms");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("img_ids", ids);
            data.put("expire", 3_600_000L);
            data.put("services", List.of(service));
            return Response.ok(data);
        });
        backend.route("POST", "uploadapi/api/v1/image/notify", req -> {
            notified.add(req.json().getAsJsonObject());
            return Response.ok(new LinkedHashMap<>());
        });
        backend.fallback(req -> {
            if (!req.path.matches("/?(mms|download)/\\w+(@resize_s\\d+)?")) {
                return null;
            }
            String id = req.path.substring(req.path.lastIndexOf('/') + 1).replaceFirst("@.*", "");
            if ("PUT".equals(req.method)) {
                files.put(id, req.bytes);
                return Response.ok(new LinkedHashMap<>());
            }
            byte[] file = files.get(id);
            return file == null ? Response.status(404, "no file " + id) : Response.bytes(file, "image/jpeg");
        });
    }

    /** AES/CBC with the request id as key, the upload SDK's fixed IV, Base64: how its tokens travel. */
    private static String encrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec("1234567887654321".getBytes(StandardCharsets.UTF_8)));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }
}
