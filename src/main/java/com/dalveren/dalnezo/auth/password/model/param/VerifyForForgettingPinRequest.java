package com.dalveren.dalnezo.auth.password.model.param;

import java.util.HashMap;
import java.util.Map;

/**
 * One verification of a forgotten PIN (type 2 OTP, 3 KYC) with its data.
 */
public class VerifyForForgettingPinRequest {
    public String request_id;
    public int verification_type;
    public VerifyKycData verify_kyc_data;
    public VerifyOtpData verify_otp_data;

    /** The KYC answers, by field key. */
    public static class VerifyKycData {
        public Map<String, String> kyc_data = new HashMap<>();
    }

    /** The token of a passed OTP. */
    public static class VerifyOtpData {
        public String otp_token;
    }
}
