package com.dalveren.luban.api.launch

/** The launch-time monitor: reports the launch measured so far, tagged with what triggered it. */
interface LaunchModuleApi {
    fun reportNow(reportSource: Int)
}
