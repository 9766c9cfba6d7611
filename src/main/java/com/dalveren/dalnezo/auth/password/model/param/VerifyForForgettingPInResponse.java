package com.dalveren.dalnezo.auth.password.model.param;

/**
 * The answer to one verification of a forgotten PIN: the request id and the next verification with its parameters.
 */
public class VerifyForForgettingPInResponse {
    public String request_id;
    public int next_verification_type;
    public VerifyOtpParam verify_otp_param;
    public com.dalveren.dalnezo.auth.password.model.bean.KycParam verify_kyc_param;

    /** Where the OTP goes. */
    public static class VerifyOtpParam {
        public String masked_phone_number;
    }
}
