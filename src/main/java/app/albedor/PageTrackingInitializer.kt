/*
 * Starts both page trackers and chooses which one callers read.
 */
package app.albedor

import apm.config.ApmSwitches

object PageTrackingInitializer {

    fun initTrackers() {
        // Each tracker starts in its own try block, so a failure in one still lets the other
        // register.
        try {
            PageUtils.initialize()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        try {
            PageUtils2.registerLifecycleCallbacks()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    fun getPageProvider(): PageInfoProvider {
        // Checked on every call, so the provider follows the switch's current value.
        return if (ApmSwitches.usePageIdV2) {
            PageUtils2
        } else {
            PageUtils
        }
    }

}
