// Stand-in backend (see Backend): the GFS file server's HTTP upload (gfs/upload), in two steps on one
// path. The obtain step (a url-encoded form: sender, md5, filesize, chunknum...) answers a RequestID,
// or FileExist when a file with that md5 is stored already; the chunk step (multipart: requestID,
// chunkID, file) stores the bytes under the md5 the obtain step named and answers the FileName (the
// md5). The bytes are kept by file name (`files`).
package stubs.backend;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class GfsEndpoints implements Backend.Part {

    public static final String PATH = "gfs/upload";

    /** file name (md5) -> bytes */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** request id -> md5 the obtain step announced */
    private final Map<String, String> pending = new ConcurrentHashMap<>();

    static final Map<Backend, GfsEndpoints> OF = new ConcurrentHashMap<>();

    public static GfsEndpoints of(Backend backend) {
        return OF.get(backend);
    }

    @Override
    public void register(Backend backend) {
        OF.put(backend, this);
        backend.route("POST", PATH, req -> {
            String type = req.header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                return obtain(backend, req.form());
            }
            int at = type == null ? -1 : type.indexOf("boundary=");
            if (at < 0) {
                return new Response(400, "{\"error\":\"form expected\"}", "application/json");
            }
            Map<String, String> fields = new LinkedHashMap<>();
            Map<String, byte[]> uploads = new LinkedHashMap<>();
            FilesEndpoints.parse(req.bytes, type.substring(at + "boundary=".length()).replace("\"", ""), fields, uploads);
            return chunk(backend, fields.get("requestID"), uploads.get("file"));
        });
    }

    private Response obtain(Backend backend, Map<String, String> form) {
        String md5 = form.get("md5");
        if (md5 == null || md5.isEmpty() || form.get("filesize") == null) {
            return new Response(400, "{\"error\":\"md5 and filesize required\"}", "application/json");
        }
        backend.state.log(PATH + " obtain " + md5);
        if (files.containsKey(md5)) {
            return Response.json(Map.of("FileExist", true, "FileName", md5));
        }
        String requestId = UUID.randomUUID().toString();
        pending.put(requestId, md5);
        return Response.json(Map.of("FileExist", false, "RequestID", requestId));
    }

    private Response chunk(Backend backend, String requestId, byte[] content) {
        String md5 = requestId == null ? null : pending.remove(requestId);
        if (md5 == null || content == null) {
            return new Response(404, "{\"error\":\"unknown request\"}", "application/json");
        }
        if (!md5.equalsIgnoreCase(md5Of(content))) {
            return new Response(400, "{\"error\":\"md5 mismatch\"}", "application/json");
        }
        files.put(md5, content);
        backend.state.log(PATH + " chunk " + md5 + " (" + content.length + " bytes)");
        return Response.json(Map.of("FileName", md5, "RequestID", requestId, "ChunkID", "0"));
    }

    public static String md5Of(byte[] content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content);
            return String.format("%032x", new BigInteger(1, digest));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
