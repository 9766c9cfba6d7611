/*
 * Narrows ComponentCallbacks2 so implementers must supply onTrimMemory, while configuration-change
 * and low-memory callbacks default to doing nothing.
 */
package app.callbacks

import android.content.ComponentCallbacks2
import android.content.res.Configuration

interface MemoryConfigCallbacks : ComponentCallbacks2 {

    override fun onTrimMemory(level: Int)

    override fun onConfigurationChanged(newConfig: Configuration) {

    }

    override fun onLowMemory() {

    }
}
