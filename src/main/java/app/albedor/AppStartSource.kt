/*
 * Records how the app was last started, as a type and a link held in volatile fields; each setter
 * replaces both, and until one runs the type is "icon" and the link is empty.
 */
package app.albedor

import com.dalveren.luban.base.logger.LLog

object AppStartSource {
    @Volatile
    private var initialized: Boolean = false

    // 开关
    @Volatile
    private var enabled: Boolean = true
    @Volatile
    private var startType: String = "icon"
    @Volatile
    private var startLink: String = ""

    /**
     * The last call wins, and the two fields are written one after the other, so another thread
     * may briefly read the new type with the old link.
     */
    fun setStartFrom(type: String, link: String) {
        if (!initialized) initialized = true
        this.startType = type
        this.startLink = link
        LLog.log("StartFromUtil", "Set App Start From [$type][$link]")
    }

    fun getStartLink(): String {
        return startLink
    }

    fun getStartType(): String {
        return startType
    }

    fun isEnabled(): Boolean = enabled

    fun setDeeplinkStart(link: String) {
        setStartFrom("deeplink", link)
    }

    fun setNotificationStart(link: String) {
        setStartFrom("notification", link)
    }

}
