// Stand-in backend (see Backend): the pay gateway's forgotten-PIN calls (all need the SPW token, see
// PayGatewayEndpoints). user/v1/pin/forget/init opens a request whose first verification is an OTP
// (next_verification_type 2, the masked phone; the OTP is sent). base/v1/otp/send sends a new OTP,
// but only after a passed captcha since the last send (else 99561); base/v1/captcha/gen makes a
// 4-digit captcha (its image is a blank PNG, the code is kept in captchas), base/v1/captcha/verify
// checks it (99509 when wrong); base/v1/otp/verify swaps the driver's last OTP for a token (99508
// when wrong). user/v1/pin/forget/verify takes the request's verification: a valid OTP token leads
// to KYC for a driver with KYC data on file (next 3, its fields), else verifies the request (next
// 0: set the PIN), a bad token gets 99508; KYC answers equal to the data on file verify the request,
// else 99510. user/v1/pin/forget/set sets the PIN (sealed, see PayGatewayEndpoints) of a verified request (else 102010).
// Sent OTPs are kept in otps (the SMS a driver would get).
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class PayForgetPinEndpoints implements Backend.Part {

    /** One backend's forgotten-PIN state. */
    public static final class Forget {
        /** driver id -> KYC field key -> value on file */
        public final Map<Long, Map<String, String>> kycData = new ConcurrentHashMap<>();
        /** driver id -> last OTP sent */
        public final Map<Long, String> otps = new ConcurrentHashMap<>();
        /** driver id -> captcha code shown */
        public final Map<Long, String> captchas = new ConcurrentHashMap<>();
        final Set<Long> captchaPassed = ConcurrentHashMap.newKeySet();
        /** OTP token -> driver id */
        final Map<String, Long> otpTokens = new ConcurrentHashMap<>();
        /** request id -> driver id */
        final Map<String, Long> requests = new ConcurrentHashMap<>();
        final Set<String> verified = ConcurrentHashMap.newKeySet();
        private final Random random = new Random();

        String sendOtp(long driverId) {
            String otp = String.format("%06d", random.nextInt(1_000_000));
            otps.put(driverId, otp);
            return otp;
        }
    }

    private static final Map<Backend, Forget> FORGETS = new ConcurrentHashMap<>();

    public static Forget of(Backend backend) {
        return FORGETS.get(backend);
    }

    @Override
    public void register(Backend backend) {
        Forget forget = new Forget();
        FORGETS.put(backend, forget);
        PayGatewayEndpoints.Gateway gateway = PayGatewayEndpoints.gateway(backend);
        backend.route("POST", "user/v1/pin/forget/init", req -> PayGatewayEndpoints.withDriver(gateway, req, (driverId, data) -> {
            String requestId = UUID.randomUUID().toString();
            forget.requests.put(requestId, driverId);
            return Response.ok(next(backend, forget, driverId, requestId, 2));
        }));
        backend.route("POST", "base/v1/captcha/gen", req -> PayGatewayEndpoints.withDriver(gateway, req, (driverId, data) -> {
            forget.captchas.put(driverId, String.format("%04d", forget.random.nextInt(10_000)));
            return Response.ok(Map.of("base64Image", blankPng()));
        }));
        backend.route("POST", "base/v1/captcha/verify", req -> PayGatewayEndpoints.withDriver(gateway, req, (driverId, data) -> {
            String code = forget.captchas.remove(driverId);
            if (code == null || !code.equals(PayGatewayEndpoints.string(data, "code"))) {
                return Response.fail(99509, "wrong captcha");
            }
            forget.captchaPassed.add(driverId);
            return Response.ok(new JsonObject());
        }));
        backend.route("POST", "base/v1/otp/send", req -> PayGatewayEndpoints.withDriver(gateway, req, (driverId, data) -> {
            if (!forget.captchaPassed.remove(driverId)) {
                return Response.fail(99561, "captcha required");
            }
            forget.sendOtp(driverId);
            return Response.ok(new JsonObject());
        }));
        backend.route("POST", "base/v1/otp/verify", req -> PayGatewayEndpoints.withDriver(gateway, req, (driverId, data) -> {
            String otp = forget.otps.get(driverId);
            if (otp == null || !otp.equals(PayGatewayEndpoints.string(data, "otp"))) {
                return Response.fail(99508, "wrong OTP");
            }
            forget.otps.remove(driverId);
            String token = UUID.randomUUID().toString();
            forget.otpTokens.put(token, driverId);
            return Response.ok(Map.of("token", token));
        }));
        backend.route("POST", "user/v1/pin/forget/verify", req -> PayGatewayEndpoints.withDriver(gateway, req, (driverId, data) -> {
            String requestId = PayGatewayEndpoints.string(data, "request_id");
            if (!driverId.equals(forget.requests.get(requestId))) {
                return Response.fail(102010, "no such request");
            }
            int type = data.has("verification_type") ? data.get("verification_type").getAsInt() : 0;
            if (type == 3) {
                JsonElement answers = data.has("verify_kyc_data") ? data.getAsJsonObject("verify_kyc_data").get("kyc_data") : null;
                Map<String, String> onFile = forget.kycData.getOrDefault(driverId, Map.of());
                for (Map.Entry<String, String> field : onFile.entrySet()) {
                    JsonElement given = answers == null || !answers.isJsonObject() ? null : answers.getAsJsonObject().get(field.getKey());
                    if (given == null || given.isJsonNull() || !field.getValue().equals(given.getAsString())) {
                        return Response.fail(99510, "KYC data does not match");
                    }
                }
                forget.verified.add(requestId);
                return Response.ok(next(backend, forget, driverId, requestId, 0));
            }
            JsonElement otpData = data.get("verify_otp_data");
            String token = otpData == null || !otpData.isJsonObject() ? "" : PayGatewayEndpoints.string(otpData.getAsJsonObject(), "otp_token");
            if (type != 2 || !driverId.equals(forget.otpTokens.remove(token))) {
                return Response.fail(99508, "OTP token invalid");
            }
            if (forget.kycData.containsKey(driverId)) {
                return Response.ok(next(backend, forget, driverId, requestId, 3));
            }
            forget.verified.add(requestId);
            return Response.ok(next(backend, forget, driverId, requestId, 0));
        }));
        backend.route("POST", "user/v1/pin/forget/set", req -> PayGatewayEndpoints.withDriver(gateway, req, (driverId, data) -> {
            String requestId = PayGatewayEndpoints.string(data, "request_id");
            String pin = PayGatewayEndpoints.openPin(gateway, PayGatewayEndpoints.string(data, "new_pin"));
            if (!forget.verified.remove(requestId) || pin == null) {
                return Response.fail(102010, "request not verified");
            }
            gateway.pins.put(driverId, pin);
            backend.state.log("POST user/v1/pin/forget/set -> driver " + driverId + " has a new PIN");
            return Response.ok(new JsonObject());
        }));
    }

    /** The request's next verification: 3 KYC (the fields on file, values to fill), 2 OTP (sent), 0 none. */
    private static Map<String, Object> next(Backend backend, Forget forget, long driverId, String requestId, int type) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("request_id", requestId);
        answer.put("next_verification_type", type);
        if (type == 3) {
            List<Map<String, Object>> fields = new ArrayList<>();
            for (String key : forget.kycData.get(driverId).keySet()) {
                fields.add(Map.of("field_key", key, "field_name", key, "type", 1, "editable", true, "prompt", key));
            }
            answer.put("verify_kyc_param", Map.of("kyc_fields", fields));
        } else if (type == 2) {
            forget.sendOtp(driverId);
            String phone = backend.state.drivers.get(driverId).username;
            String masked = "*".repeat(Math.max(0, phone.length() - 4)) + phone.substring(Math.max(0, phone.length() - 4));
            answer.put("verify_otp_param", Map.of("masked_phone_no", masked));
        }
        return answer;
    }

    private static String blankPng() {
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB), "png", png);
            return Base64.getEncoder().encodeToString(png.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
