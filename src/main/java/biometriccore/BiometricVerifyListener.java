package biometriccore;

import java.security.Signature;

/**
 * Outcome of a local biometric check: the signature the user's biometrics unlocked, or an error
 * (90007 failed attempt, 90008 cancelled, 90009 use PIN instead, 90010 locked out, 90012 locked
 * out for good).
 */
public interface BiometricVerifyListener {
    void onVerifySuccess(Signature signature);

    void onVerifyError(int errorCode, String errorMsg);
}
