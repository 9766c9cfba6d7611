package app.launch

import com.dalveren.luban.api.launch.LaunchModuleApi

/**
 * LaunchModuleApi implementation whose reportNow accepts a report source and performs no work.
 */
class LaunchReporter : LaunchModuleApi {

    override fun reportNow(reportSource: Int) {
    }

}
