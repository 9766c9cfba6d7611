package app.spear

import com.dalveren.luban.common.spear.a_2
import java.util.concurrent.ConcurrentHashMap

object SpearServiceRegistry {
    val instance get() = this
    /**
     * A later registration under the same key replaces the earlier factory.
     */
    val factories = ConcurrentHashMap<Any, () -> Any>()

    fun registerFactory(key: Any, value: () -> Any) {
        factories[key] = value
    }

    fun isModuleAvailable(moduleInterface: Class<*>): Boolean {
        return a_2.a(moduleInterface)
    }

}
