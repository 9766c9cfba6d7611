package networkinit

import android.util.Log
import app.startup.graph.SimpleInitTask

/**
 * The async stage's slot for work put off from the network stack's start. Nothing in the tree
 * hands it work yet, so it only reports that the slot was reached.
 */
class DeferredInitTask : SimpleInitTask("DeferredInitTask") {
    override fun run() {
        Log.i("DeferredInitTask", "no deferred network work registered")
    }
}
