package com.dalveren.dalnezo.auth.password.model.bean;

/**
 * A forgotten-PIN request as it goes through its verifications: id, the next verification (2 OTP, 3 KYC), its parameters and the last error.
 */
public class ForgetPasswordBean implements java.io.Serializable {
    public String requestId;
    public int verificationType;
    public String otpPhoneNum;
    public String otpToken;
    public KycParam kycParam;
    public String contactPhone;
    public String errorMsg;
}
