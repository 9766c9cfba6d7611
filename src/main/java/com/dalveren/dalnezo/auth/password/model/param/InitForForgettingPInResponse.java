package com.dalveren.dalnezo.auth.password.model.param;

/**
 * The first step of a forgotten PIN: the request id and the verification the user goes through next (2 OTP, 3 KYC) with its parameters.
 */
public class InitForForgettingPInResponse {
    public String request_id;
    public int next_verification_type;
    public VerifyOtpParam verify_otp_param;
    public com.dalveren.dalnezo.auth.password.model.bean.KycParam verify_kyc_param;

    /** Where the OTP goes. */
    public static class VerifyOtpParam {
        public String masked_phone_no;
    }
}
