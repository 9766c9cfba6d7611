package liveness;

import com.dalveren.foody.driver.id.R;

/** Where the liveness check's introduction leads once the user starts: the check itself. */
public final class ConsentConfig {

    public static final int nextDestination = R.id.toLivenessCheck;

    private ConsentConfig() {
    }
}
