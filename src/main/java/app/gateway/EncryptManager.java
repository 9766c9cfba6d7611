/*
 * Sets up CryptoFacade lazily and decrypts bytes with its exchange key. init records the context,
 * environment manager and debug flag, while the first decrypt call runs ensureInitialized, which
 * initialises CryptoFacade and selects the exchange environment from the manager's current
 * environment type. switchEnv changes that environment afterwards, but only once initialisation
 * has already happened.
 */
package app.gateway;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import com.ixbevo.pelnenix.ExchangeCryptorEnv;
import com.ixbevo.pelnenix.exception.PelneNixException;

import app.crypto.CryptoFacade;
import app.environment5.EnvironmentManager;
import app.environment.EnvironmentConfig;
import http.headers.LogUtils2;

/**
 * Process-wide instance from getInstance. init only stores the context; crypto setup runs later,
 * on first use.
 */
public class EncryptManager {
    /**
     * Fields are volatile so the unlocked first checks in init and ensureInitialized see values
     * written under the lock by other threads.
     */
    public volatile Context context;
    public volatile boolean debugEnabled;
    public volatile EnvironmentManager config;
    public volatile boolean initialized;


    public EncryptManager() {
    }

    public byte[] decrypt(byte[] bytes) throws PelneNixException {
        ensureInitialized();
        return CryptoFacade.decryptByExchangeKey(bytes);
    }

    public final void ensureInitialized() {
        // Double-checked: the common path reads only the volatile flag, and the lock keeps two
        // threads from running CryptoFacade.init at the same time.
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    if (context != null) {
                        CryptoFacade.init(context);
                        // With no manager or no current environment, CryptoFacade keeps whatever
                        // exchange environment it starts with.
                        if (null != config) {
                            EnvironmentConfig currentEnv = config.getCurrentEnvironment();
                            if (null != currentEnv) {
                                CryptoFacade.switchExchangeCryptorEnv(toExchangeEnv(currentEnv.getEnvironmentType()));
                            }
                        }
                        // Set last, so if the setup above throws, the flag stays false and the
                        // next call tries again.
                        initialized = true;
                    } else {
                        // init must supply a context before any decrypt.
                        throw new IllegalStateException("the init() of EncryptManager must be called");
                    }
                }
            }
        }
    }

    // environment type 4 is the production environment
    public final ExchangeCryptorEnv toExchangeEnv(int environmentType) {
        ExchangeCryptorEnv result;
        if (environmentType == 4) {
            result = ExchangeCryptorEnv.RELEASE;
        } else {
            result = ExchangeCryptorEnv.TEST;
        }
        return result;
    }

    public static EncryptManager getInstance() {
        return EncryptManagerHolder.instance;
    }

    public static final class EncryptManagerHolder {

        @SuppressLint("StaticFieldLeak")
        public static final EncryptManager instance = new EncryptManager();
    }

    public void init(@NonNull Context context, boolean debug, EnvironmentManager config) {
        LogUtils2.checkNotNull(context, "context can't be null");
        // Only the first call takes effect; later calls, even with another context, manager or
        // debug flag, change nothing.
        if (this.context == null) {
            synchronized (this) {
                if (this.context == null) {
                    this.context = context;
                    this.config = config;
                    this.debugEnabled = debug;
                }
            }
        }
    }

    public void switchEnv(int environmentType) {
        // Before the first decrypt this returns without effect, and the environment is later taken
        // from the manager during initialisation instead.
        if (!initialized) {
            return;
        }
        ensureInitialized();
        CryptoFacade.switchExchangeCryptorEnv(toExchangeEnv(environmentType));
    }
}
