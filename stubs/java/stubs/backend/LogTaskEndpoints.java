// Stand-in backend (see Backend): the APM server's log tasks, asked for by the monitoring SDK's apt log module.
// The server holds tasks that ask a device for its app log; a fetch answers the asking device's open tasks, an
// upload (multipart: the task as JSON, then its log files) is kept in ReportEndpoints.RECEIVED and closes its task.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LogTaskEndpoints implements Backend.Part {

    static final String UPLOAD = "api/v1/log_task/upload";

    /** The open tasks, with the keys the app reads (task_id, task_token, device_id, source, body). */
    public static final List<Map<String, Object>> TASKS = new CopyOnWriteArrayList<>();

    /** Opens a task for a device (null: any device); body is the task's message, e.g. its days. */
    public static void add(long id, String token, String deviceId, String body) {
        Map<String, Object> task = new LinkedHashMap<>();
        task.put("task_id", id);
        task.put("task_token", token);
        task.put("device_id", deviceId);
        task.put("source", "server");
        task.put("body", body);
        TASKS.add(task);
    }

    private static final Pattern TASK_ID = Pattern.compile("\"task_id\":(\\d+)");
    private static final Pattern TASK_PART = Pattern.compile("name=\"task\"[^{]*(\\{[^\\r\\n]*\\})");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    @Override
    public void register(Backend backend) {
        backend.route("POST", "api/v1/log_task/fetch", req -> {
            JsonElement ask = req.json();
            JsonElement device = ask.isJsonObject() ? ((JsonObject) ask).get("device_id") : null;
            List<Map<String, Object>> open = new ArrayList<>();
            for (Map<String, Object> task : TASKS) {
                Object owner = task.get("device_id");
                if (owner == null || (device != null && owner.equals(device.getAsString()))) {
                    open.add(task);
                }
            }
            return Response.ok(open);
        });
        backend.route("POST", UPLOAD, req -> {
            ReportEndpoints.RECEIVED.add(new ReportEndpoints.Received(UPLOAD, req.body));
            Matcher part = TASK_PART.matcher(req.body);
            String task = part.find() ? part.group(1) : "";
            List<String> files = new ArrayList<>();
            Matcher name = FILE_NAME.matcher(req.body);
            while (name.find()) {
                files.add(name.group(1));
            }
            Matcher id = TASK_ID.matcher(task);
            if (id.find()) {
                long done = Long.parseLong(id.group(1));
                TASKS.removeIf(t -> ((Number) t.get("task_id")).longValue() == done);
            }
            System.out.println("[backend] log task upload kept: " + task + " files " + files);
            return Response.ok(null);
        });
    }
}
