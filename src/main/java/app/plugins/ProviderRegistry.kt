package app.plugins

import appinit.BaseTask

object ProviderRegistry {
    /**
     * Empty list, so no provider tasks are registered here.
     */
    val providers: List<BaseTask> = emptyList()
}
