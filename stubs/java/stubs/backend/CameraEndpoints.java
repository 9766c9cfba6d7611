// Stand-in backend (see Backend): what the camera screens send besides the files themselves: the
// registration profile photo (the uploaded file's name, kept on the signed-in driver as
// "profile_photo") and the selfie liveness check's face vector. The first vector a driver submits is
// kept as the driver's face; each later one passes when its cosine similarity to it reaches
// MATCH, else it fails and uses one of MAX_FAILS tries; a passed vector ends the pending face check it names
// (task_id). Both bodies are kept for `received`.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CameraEndpoints implements Backend.Part {

    public static final String PHOTO = "api/driver/applicants/-/action/update-driver-photo";
    public static final String FACE = "api/driver/face-verifications/-/action/submit";
    public static final double MATCH = 0.8;
    public static final int MAX_FAILS = 3;

    /** driver id -> the face vector the driver enrolled with */
    public final Map<Long, float[]> faces = new ConcurrentHashMap<>();
    /** driver id -> failed comparisons */
    public final Map<Long, Integer> fails = new ConcurrentHashMap<>();

    @Override
    public void register(Backend backend) {
        State state = backend.state;
        backend.route("POST", PHOTO, req -> {
            State.Driver driver = state.driverFor(LoginEndpoints.cookieToken(req));
            if (driver == null) {
                return Response.fail(1005, "login status expired");
            }
            JsonElement body = req.json();
            JsonElement photo = body.isJsonObject() ? body.getAsJsonObject().get("profile_photo") : null;
            if (photo == null || photo.getAsString().isEmpty()) {
                return Response.fail(400, "profile_photo missing");
            }
            driver.profile.put("profile_photo", photo.getAsString());
            ReportEndpoints.RECEIVED.add(new ReportEndpoints.Received(PHOTO, req.body));
            state.log(req.path + " " + photo.getAsString() + " -> driver " + driver.id);
            return Response.ok(null);
        });
        backend.route("POST", FACE, req -> {
            State.Driver driver = state.driverFor(LoginEndpoints.cookieToken(req));
            if (driver == null) {
                return Response.fail(1005, "login status expired");
            }
            JsonElement body = req.json();
            JsonObject json = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
            JsonElement vector = json.get("face_img_embedding");
            if (vector == null || !vector.isJsonArray() || vector.getAsJsonArray().size() == 0
                    || !json.has("face_img")) {
                return Response.fail(400, "face_img and face_img_embedding required");
            }
            ReportEndpoints.RECEIVED.add(new ReportEndpoints.Received(FACE, req.body));
            float[] face = floats(vector.getAsJsonArray());
            float[] known = faces.putIfAbsent(driver.id, face);
            boolean passed = known == null || cosine(known, face) >= MATCH;
            int failed = passed ? fails.getOrDefault(driver.id, 0) : fails.merge(driver.id, 1, Integer::sum);
            JsonElement task = json.get("task_id");
            if (passed && task != null && MainActEndpoints.of(backend) != null) {
                // the pending face check this vector answers is done
                MainActEndpoints.of(backend).pendingFaceTasks.getOrDefault(driver.id, new java.util.ArrayList<>())
                        .removeIf(t -> task.getAsString().equals(String.valueOf(t.get("id"))));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", driver.id + "-" + System.nanoTime());
            data.put("final_result", passed ? 1 : 2);
            data.put("max_vector_comparison_fail_quota", MAX_FAILS);
            data.put("remaining_vector_comparison_fail_quota", Math.max(0, MAX_FAILS - failed));
            state.log(req.path + " driver " + driver.id + (passed ? " passed" : " failed"));
            return Response.ok(data);
        });
    }

    private static float[] floats(JsonArray array) {
        float[] out = new float[array.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = array.get(i).getAsFloat();
        }
        return out;
    }

    private static double cosine(float[] a, float[] b) {
        if (a.length != b.length) {
            return 0;
        }
        double dot = 0, na = 0, nb = 0;
        for (int i = 0; i < a.length; i++) {
            dot += a[i] * b[i];
            na += a[i] * a[i];
            nb += b[i] * b[i];
        }
        return na == 0 || nb == 0 ? 0 : dot / Math.sqrt(na * nb);
    }
}
