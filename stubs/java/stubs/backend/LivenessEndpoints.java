// Stand-in backend (see Backend): the pay gateway's liveness check calls (KYC), in the gateway's
// v2 envelope, for the driver whose SPW token the call carries (PayGatewayEndpoints.withDriver:
// 100025 without one). kyc/v1/liveness/result/report keeps each reported result (reports); a
// passed check (0) clears the driver's failures, a failed one counts: while attempts are left it
// answers a retry popup (left_seconds 0), the MAX_ATTEMPTS-th failure locks the check for
// LOCK_SECONDS and answers a countdown popup. kyc/v1/liveness/ctrl-info/get answers the countdown
// popup while the lock lasts, else no popup.
package stubs.backend;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LivenessEndpoints implements Backend.Part {

    public static final int MAX_ATTEMPTS = 3;
    public static final long LOCK_SECONDS = 300;

    /** One reported check: the driver and the result code. */
    public static final class Report {
        public final long driverId;
        public final int result;

        Report(long driverId, int result) {
            this.driverId = driverId;
            this.result = result;
        }
    }

    /** One backend's liveness state. */
    public static final class Kyc {
        public final List<Report> reports = new CopyOnWriteArrayList<>();
        /** driver id -> failed checks since the last pass or lock */
        public final Map<Long, Integer> failures = new ConcurrentHashMap<>();
        /** driver id -> end of the lock (epoch seconds) */
        public final Map<Long, Long> lockedUntil = new ConcurrentHashMap<>();

        long leftSeconds(long driverId) {
            Long until = lockedUntil.get(driverId);
            return until == null ? 0 : Math.max(0, until - System.currentTimeMillis() / 1000);
        }
    }

    private static final Map<Backend, Kyc> KYC = new ConcurrentHashMap<>();

    public static Kyc of(Backend backend) {
        return KYC.get(backend);
    }

    static Map<String, Object> popup(String title, String content, long leftSeconds) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("title", title);
        info.put("content", content);
        info.put("left_seconds", leftSeconds);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("show_popup", true);
        data.put("ctrl_info", info);
        return data;
    }

    static Map<String, Object> noPopup() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("show_popup", false);
        return data;
    }

    @Override
    public void register(Backend backend) {
        Kyc kyc = new Kyc();
        KYC.put(backend, kyc);
        PayGatewayEndpoints.Gateway gateway = PayGatewayEndpoints.gateway(backend);
        backend.route("POST", "kyc/v1/liveness/ctrl-info/get", req -> PayGatewayEndpoints.withDriver(gateway, req,
                (driverId, data) -> {
                    long left = kyc.leftSeconds(driverId);
                    return Response.ok(left > 0 ? popup("Too many attempts", "Try again later", left) : noPopup());
                }));
        backend.route("POST", "kyc/v1/liveness/result/report", req -> PayGatewayEndpoints.withDriver(gateway, req,
                (driverId, data) -> {
                    int result = data.has("liveness_result") ? data.get("liveness_result").getAsInt() : -1;
                    kyc.reports.add(new Report(driverId, result));
                    ReportEndpoints.RECEIVED.add(new ReportEndpoints.Received("kyc/v1/liveness/result/report",
                            "driver " + driverId + ": " + data));
                    if (result == 0) {
                        kyc.failures.remove(driverId);
                        return Response.ok(noPopup());
                    }
                    int failed = kyc.failures.merge(driverId, 1, Integer::sum);
                    if (failed >= MAX_ATTEMPTS) {
                        kyc.failures.remove(driverId);
                        kyc.lockedUntil.put(driverId, System.currentTimeMillis() / 1000 + LOCK_SECONDS);
                        return Response.ok(popup("Too many attempts", "Try again later", LOCK_SECONDS));
                    }
                    return Response.ok(popup("Check failed", (MAX_ATTEMPTS - failed) + " attempts left", 0));
                }));
    }
}
