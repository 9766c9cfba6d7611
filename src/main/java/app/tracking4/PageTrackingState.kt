package app.tracking4

import java.util.UUID

/**
 * The page the user is viewing, as user-behaviour events name it: each recorded view gets a new
 * view id (civ id), and the previous one is kept as the last civ id.
 */
object PageTrackingState {
    @Volatile
    private var civId: String = ""

    @Volatile
    private var lastCivId: String = ""

    @Volatile
    var viewPageType: String = ""
        private set

    fun getCivId(): String = civId

    fun getLastCivId(): String = lastCivId

    @Synchronized
    fun recordViewPageType(pageType: String) {
        viewPageType = pageType
        lastCivId = civId
        civId = UUID.randomUUID().toString()
    }
}
