package app.react

import com.dalveren.react.sdk.config.IDrabeNorListener
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The listeners that asked to hear about the React Native start-up, each held once.
 */
object ReactLauncher {
    val listeners = CopyOnWriteArraySet<IDrabeNorListener>()

    @JvmStatic
    fun register(listener: IDrabeNorListener) {
        listeners.add(listener)
    }
}
