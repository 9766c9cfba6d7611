package fallback

import app.gateway2.Logger2

/**
 * The gateway's logger when its config names none: drops every line.
 */
class NoOpLogger : Logger2 {
    override fun v(tag: String?, msg: String?) {}

    override fun w(tag: String?, msg: String?) {}

    override fun i(tag: String?, msg: String?) {}

    override fun d(tag: String?, msg: String?) {}

    override fun logError(tag: String?, throwable: Throwable) {}

    override fun e(tag: String?, msg: String?) {}

    override fun logWtf(tag: String?, throwable: Throwable) {}
}
