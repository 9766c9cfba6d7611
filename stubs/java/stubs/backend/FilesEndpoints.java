// Stand-in backend (see Backend): the driver file upload (multipart form: scene, file, optional acl and
// encrypt) that the signed contract PDF and the registration photos go through. The stored files are
// kept by name; the reply carries the file name the app reports back as the file id.
package stubs.backend;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class FilesEndpoints implements Backend.Part {

    /** file name -> bytes as uploaded */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger counter = new AtomicInteger();

    static final Map<Backend, FilesEndpoints> OF = new ConcurrentHashMap<>();

    /** This part of a running backend, for tests that read what was uploaded. */
    public static FilesEndpoints of(Backend backend) {
        return OF.get(backend);
    }

    @Override
    public void register(Backend backend) {
        OF.put(backend, this);
        backend.route("POST", "api/driver/files/-/action/upload", req -> {
            String type = req.header("Content-Type");
            int at = type == null ? -1 : type.indexOf("boundary=");
            if (at < 0) {
                return Response.fail(400, "multipart body expected");
            }
            Map<String, String> fields = new LinkedHashMap<>();
            Map<String, byte[]> uploads = new LinkedHashMap<>();
            parse(req.bytes, type.substring(at + "boundary=".length()).replace("\"", ""), fields, uploads);
            byte[] content = uploads.get("file");
            String scene = fields.get("scene");
            if (content == null || scene == null || scene.isEmpty()) {
                return Response.fail(400, "scene and file required");
            }
            String name = scene + "/" + counter.incrementAndGet() + "_" + fields.getOrDefault("file.name", "file");
            files.put(name, content);
            backend.state.log(req.path + " " + name + " (" + content.length + " bytes)");
            return Response.ok(Map.of("file_name", name, "url", backend.baseUrl() + "files/" + name));
        });
    }

    /** Splits a multipart/form-data body into its text fields and its file parts (with "NAME.name"). */
    static void parse(byte[] body, String boundary, Map<String, String> fields, Map<String, byte[]> uploads) {
        // ISO-8859-1 keeps one char per byte, so offsets found in the text are byte offsets
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = text.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (text.startsWith("--", start)) {
                break;
            }
            int headersEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = text.substring(start, headersEnd);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            byte[] value = java.util.Arrays.copyOfRange(body, headersEnd + 4, next);
            if (name != null) {
                if (fileName != null) {
                    uploads.put(name, value);
                    fields.put(name + ".name", fileName);
                } else {
                    fields.put(name, new String(value, StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    private static String attribute(String headers, String key) {
        String marker = key + "=\"";
        int i = headers.indexOf("; " + marker);
        if (i < 0) {
            return null;
        }
        int from = i + 2 + marker.length();
        int to = headers.indexOf('"', from);
        return to < 0 ? null : headers.substring(from, to);
    }
}
