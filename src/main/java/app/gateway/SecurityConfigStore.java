/*
 * Keeps a context together with the fixed name from SECURITY_CONFIG_NAME and an initially empty
 * set of security keys; the constructor only stores these and reads nothing.
 */
package app.gateway;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

public final class SecurityConfigStore {

    private static final String SECURITY_CONFIG_NAME = "gateway_config_security";

    public final String prefsName;
    public final Context context;
    public final Set<String> securityKeys = new HashSet<>();


    public SecurityConfigStore(@NonNull Context context) {
        this.context = context;
        this.prefsName =  SECURITY_CONFIG_NAME;
    }
}
