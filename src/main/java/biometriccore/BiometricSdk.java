package biometriccore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;

import com.dalveren.dalnezo.auth.biometric.core.system.VerifyDialogStyleBean;
import com.dalveren.dalnezo.auth.biometric.core.system.biometric.BiometricEmptyActivity;
import com.dalveren.foody.driver.id.R;
import com.ixbevo.basesdk.SdkEnv;

import java.security.PrivateKey;
import java.security.Signature;

import app.biometric2.BiometricKeyManager;

/**
 * The device's biometrics through the system's BiometricManager and BiometricPrompt: whether they
 * can be used (0, else 90003 no hardware, 90004 unavailable, 90005 none enrolled), their kind
 * (0 none, 1 fingerprint, 2 other) and a check that unlocks the user's signing key.
 */
public final class BiometricSdk {

    private static final BiometricSdk INSTANCE = new BiometricSdk();

    public static BiometricSdk getInstance() {
        return INSTANCE;
    }

    /** The listener that BiometricEmptyActivity hands its prompt's outcome to. */
    private volatile BiometricVerifyListener listener;

    public BiometricVerifyListener getListener() {
        return listener;
    }

    public void setListener(BiometricVerifyListener listener) {
        this.listener = listener;
    }

    private Context context() {
        return SdkEnv.getInstance().getContext();
    }

    public int getAvailableStatus() {
        BiometricManager manager = context().getSystemService(BiometricManager.class);
        if (manager == null) {
            return 90003;
        }
        switch (manager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG)) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                return 0;
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                return 90003;
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                return 90005;
            default:
                return 90004;
        }
    }

    public int getBiometricType() {
        if (getAvailableStatus() == 90003) {
            return 0;
        }
        return context().getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT) ? 1 : 2;
    }

    /** Shows the system prompt (over BiometricEmptyActivity); a passed check hands the listener the user's key, ready to sign. */
    public void authenticate(Activity activity, VerifyDialogStyleBean style, String userId, BiometricVerifyListener listener) {
        // The prompt is hosted by BiometricEmptyActivity, which hands its outcome to this listener.
        if (!(activity instanceof BiometricEmptyActivity)) {
            setListener(listener);
            activity.startActivity(new Intent(activity, BiometricEmptyActivity.class).putExtra("uid", userId).putExtra("style", style));
            return;
        }
        int status = getAvailableStatus();
        if (status != 0) {
            listener.onVerifyError(status, "biometric unavailable");
            return;
        }
        final Signature signature;
        try {
            PrivateKey key = BiometricKeyManager.getPrivateKey(userId);
            if (key == null) {
                listener.onVerifyError(90006, "biometric key not found");
                return;
            }
            signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(key);
        } catch (Exception e) {
            // a key invalidated by a change of the enrolled biometrics
            listener.onVerifyError(90006, String.valueOf(e.getMessage()));
            return;
        }
        if (style != null) {
            style.updateData(activity);
        }
        BiometricPrompt prompt = new BiometricPrompt.Builder(activity)
                .setTitle(activity.getString(R.string.verifyDialogTitle))
                .setNegativeButton(activity.getString(R.string.verifyNegativeAlt), activity.getMainExecutor(),
                        (dialog, which) -> listener.onVerifyError(90009, "use PIN"))
                .build();
        prompt.authenticate(new BiometricPrompt.CryptoObject(signature), new CancellationSignal(), activity.getMainExecutor(),
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                        listener.onVerifySuccess(result.getCryptoObject().getSignature());
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        int code;
                        switch (errorCode) {
                            case BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED:
                            case BiometricPrompt.BIOMETRIC_ERROR_CANCELED:
                                code = 90008;
                                break;
                            case BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT:
                                code = 90010;
                                break;
                            case BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT_PERMANENT:
                                code = 90012;
                                break;
                            default:
                                code = 90004;
                                break;
                        }
                        listener.onVerifyError(code, String.valueOf(errString));
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        listener.onVerifyError(90007, "not recognised");
                    }
                });
    }
}
