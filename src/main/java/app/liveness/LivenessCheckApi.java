/*
 * Connects LivenessCheckBase to this app's handling by passing a new LivenessCheckImpl to its
 * constructor.
 */
package app.liveness;

import liveness.LivenessCheckBase;

public class LivenessCheckApi extends LivenessCheckBase {
    public LivenessCheckApi() {
        super(new LivenessCheckImpl());
    }
}
