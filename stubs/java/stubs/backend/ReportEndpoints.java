// Stand-in backend (see Backend): where the monitoring SDK and the app log send their data. Keeps every
// report and upload it receives, so a run can crash the app on purpose, start it again and see the
// crash report arrive.
package stubs.backend;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ReportEndpoints implements Backend.Part {

    /** One received report: the path it was posted to and its body. */
    public static final class Received {
        public final String path;
        public final String body;

        Received(String path, String body) {
            this.path = path;
            this.body = body;
        }
    }

    /** Everything received, in order of arrival. */
    public static final List<Received> RECEIVED = new CopyOnWriteArrayList<>();

    /** The received bodies posted to one path (without the leading '/'). */
    public static List<String> bodies(String path) {
        List<String> out = new java.util.ArrayList<>();
        for (Received r : RECEIVED) {
            if (r.path.equals(path)) {
                out.add(r.body);
            }
        }
        return out;
    }

    private static Backend.Handler keep(String path) {
        return req -> {
            RECEIVED.add(new Received(path, req.body));
            return Response.json(java.util.Map.of("code", 0, "msg", "success"));
        };
    }

    /** Keeps a body the tracker may send gzip-compressed, as text. */
    private static Backend.Handler keepUnzipped(String path) {
        return req -> {
            String body = req.body;
            if (req.bytes.length > 1 && (req.bytes[0] & 0xff) == 0x1f && (req.bytes[1] & 0xff) == 0x8b) {
                try (java.util.zip.GZIPInputStream in = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(req.bytes))) {
                    body = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
                } catch (java.io.IOException e) {
                    return Response.fail(400, "bad gzip body");
                }
            }
            RECEIVED.add(new Received(path, body));
            return Response.json(java.util.Map.of("code", 0, "msg", "success"));
        };
    }

    /** The APM reports received by the APM server's event receiver: each an encoded report (Monitor.Info payload). */
    public static final List<byte[]> APMS_PAYLOADS = new CopyOnWriteArrayList<>();

    /** The payload's text runs (event names, pages, dimensions), for the run's output; at most 300 characters. */
    static String readable(byte[] payload) {
        StringBuilder out = new StringBuilder();
        StringBuilder run = new StringBuilder();
        for (byte b : payload) {
            if (b >= 0x20 && b < 0x7f) {
                run.append((char) b);
                continue;
            }
            if (run.length() >= 4) {
                out.append(out.length() > 0 ? " | " : "").append(run);
            }
            run.setLength(0);
        }
        if (run.length() >= 4) {
            out.append(out.length() > 0 ? " | " : "").append(run);
        }
        return out.length() > 300 ? out.substring(0, 300) + "..." : out.toString();
    }

    /** Splits a Monitor.Info message (repeated bytes field 1) into its payloads. */
    private static Backend.Handler keepApms() {
        return req -> {
            com.google.protobuf.CodedInputStream in = com.google.protobuf.CodedInputStream.newInstance(req.bytes);
            try {
                int tag;
                while ((tag = in.readTag()) != 0) {
                    if (tag == ((1 << 3) | 2)) {
                        byte[] payload = in.readBytes().toByteArray();
                        APMS_PAYLOADS.add(payload);
                        System.out.println("[backend] APM report kept: " + readable(payload));
                    } else {
                        in.skipField(tag);
                    }
                }
            } catch (java.io.IOException e) {
                return Response.fail(400, "bad payload");
            }
            return Response.json(java.util.Map.of("code", 0, "msg", "success"));
        };
    }

    /** The wait (ms) the log transport's batch endpoint asks a client to keep before its next batch. */
    public static volatile long logBatchWaitMillis = 60_000;

    @Override
    public void register(Backend backend) {
        // APM reports through the tracker (PbReporter -> APMSSender, PatronusEndpoints.eventReceiverUrl)
        backend.route("POST", "api/v1/event/receiver", keepApms());
        // the APM server's clock (LaunchTimeSync, PatronusEndpoints.timestampUrl): the reports' signatures take its time
        backend.route("GET", "api/v1/timestamp", req -> Response.ok(System.currentTimeMillis()));
        // crash / ANR / non-fatal portal reports (ReportPayload.portalUrl)
        backend.route("POST", "luban/api/v1/report", keep("luban/api/v1/report"));
        // logcat attachments of crash reports (LogReporter)
        backend.route("POST", "logcat-receiver/api/v1/logcat/uploadDetail", keep("logcat-receiver/api/v1/logcat/uploadDetail"));
        // user-behaviour events of the tracker (UBTSender, tracker.TrackerUrls.trackUrlOverride)
        backend.route("POST", "v4/tr", keepUnzipped("v4/tr"));
        // the tracker's performance events (APMSender: the tracking url's "/tr" as "/pf")
        backend.route("POST", "v4/pf", keepUnzipped("v4/pf"));
        // app log upload (app.logging2.LogUploadApi, a log file of one day): kept with its date header, answered with
        // the code 200 the uploader takes as success
        backend.route("POST", "api/log/upload.json", req -> {
            RECEIVED.add(new Received("api/log/upload.json", "fileDate=" + req.header("fileDate") + "\n" + req.body));
            return Response.json(java.util.Map.of("code", 200, "msg", "success"));
        });
        // batches of the data-transport log client (app.transport.log): kept, answered with the wait
        // before the next batch, as a string (LogResponse)
        backend.route("POST", "transport/log/batch", req -> {
            RECEIVED.add(new Received("transport/log/batch", req.body));
            return Response.json(java.util.Map.of("nextRequestWaitMillis", String.valueOf(logBatchWaitMillis)));
        });
    }
}
