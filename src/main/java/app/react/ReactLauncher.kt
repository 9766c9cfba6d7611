package app.react

import com.dalveren.react.sdk.config.IReactInitListener
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The listeners that asked to hear about the React Native start-up, each held once.
 */
object ReactLauncher {
    val listeners = CopyOnWriteArraySet<IReactInitListener>()

    @JvmStatic
    fun register(listener: IReactInitListener) {
        listeners.add(listener)
    }
}
