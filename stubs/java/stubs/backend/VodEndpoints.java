// Stand-in backend (see Backend): the video upload's signaling (upload.UploadRequestUtils). POST
// api/v1/vod/signature hands out a signature with fresh ids (a vid, or a smid for an "audio"
// platform key, and an image id), valid EXPIRE_MS, with one service whose token is the signed
// upload URL: PUT vod/<id> on this server, which keeps the bytes (`stored`). POST api/v1/vod/report
// keeps each report's query (`reports`) and answers with its vid.
package stubs.backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class VodEndpoints implements Backend.Part {

    public static final long EXPIRE_MS = 60 * 60 * 1000L;

    private static final Map<Backend, Map<String, byte[]>> STORED = new ConcurrentHashMap<>();
    private static final Map<Backend, List<Map<String, String>>> REPORTS = new ConcurrentHashMap<>();

    /** The files uploaded to a running backend, by id. */
    public static Map<String, byte[]> stored(Backend backend) {
        return STORED.get(backend);
    }

    /** The upload reports a running backend received (their query parameters), oldest first. */
    public static List<Map<String, String>> reports(Backend backend) {
        return REPORTS.get(backend);
    }

    @Override
    public void register(Backend backend) {
        Map<String, byte[]> stored = new ConcurrentHashMap<>();
        List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
        STORED.put(backend, stored);
        REPORTS.put(backend, reports);
        AtomicInteger next = new AtomicInteger(1);
        backend.route("POST", "api/v1/vod/signature", req -> {
            int n = next.getAndIncrement();
            String platform = req.json().getAsJsonObject().get("platform").getAsString();
            boolean audio = platform.contains("audio");
            String id = (audio ? "smid" : "vid") + n;
            backend.route("PUT", "vod/" + id, put -> {
                stored.put(id, put.bytes);
                return Response.status(200, "");
            });
            Map<String, Object> service = new LinkedHashMap<>();
            service.put("serviceid", "token");
            service.put("bucket", "vod");
            service.put("token", backend.baseUrl() + "vod/" + id);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put(audio ? "smid" : "vid", id);
            data.put("imgId", "img" + n);
            data.put("expire", EXPIRE_MS);
            data.put("services", List.of(service));
            return Response.ok(data);
        });
        backend.route("POST", "api/v1/vod/report", req -> {
            reports.add(new LinkedHashMap<>(req.query));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("vid", req.query("vid"));
            return Response.ok(data);
        });
    }
}
