package start;

import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;
import java.util.concurrent.Executor;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The phone's biometric prompt at the start: Robolectric's, except that a recognised user's result carries the
 * prompt's crypto object (the key it unlocked), as the system gives it, where Robolectric's gives none.
 */
@Implements(BiometricPrompt.class)
public class DevicePrompt extends ShadowBiometricPrompt {
    private static BiometricPrompt.CryptoObject crypto;
    private static Executor executor;
    private static BiometricPrompt.AuthenticationCallback callback;

    @Implementation
    @Override
    protected void authenticate(BiometricPrompt.CryptoObject crypto, CancellationSignal cancel, Executor executor,
            BiometricPrompt.AuthenticationCallback callback) {
        DevicePrompt.crypto = crypto;
        DevicePrompt.executor = executor;
        DevicePrompt.callback = callback;
        super.authenticate(crypto, cancel, executor, callback);
    }

    /** The user is recognised on the prompt shown last. */
    static void pass() {
        BiometricPrompt.AuthenticationResult result = ReflectionHelpers.callConstructor(BiometricPrompt.AuthenticationResult.class,
                ClassParameter.from(BiometricPrompt.CryptoObject.class, crypto), ClassParameter.from(int.class, 2));
        BiometricPrompt.AuthenticationCallback shown = callback;
        callback = null;
        executor.execute(() -> shown.onAuthenticationSucceeded(result));
    }
}
