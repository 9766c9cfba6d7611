/*
 * Abstract base whose constructor takes a Context, ignores it and keeps no state.
 */
package common;

import android.content.Context;

public abstract class ContextBase {
    public ContextBase(Context context) {
        // DO NOTHING
    }
}
