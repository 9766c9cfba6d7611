/*
 * Names the liveness check listener type that MainThreadListener forwards its callbacks to.
 */
package liveness2;

import com.dalveren.livenesscheckaurora.LivenessCheckListener;

public interface LivenessListener extends LivenessCheckListener {
}
