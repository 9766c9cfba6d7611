/*
 * Delayed startup task, given the value 3000, that initializes the security SDK.
 */
package app.init.tasks

import com.dalveren.foody.driver.security.SecuritySDK
import app.startup.graph.DelayedInitTask

internal class SecuritySdkInitTask : DelayedInitTask("SecuritySDKInitTask", 3000) {

    override fun run() {
        SecuritySDK.instance.init()
    }

}
