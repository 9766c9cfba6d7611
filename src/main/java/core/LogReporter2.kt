/*
 * Declares leveled logging, configuration from an SdkConfig, log collection and setting an upload
 * URL.
 */
package core

import app.config5.SdkConfig

import com.dalveren.android.log.service.data.LogCollectMsg

interface LogReporter2 {
    /**
     * Messages arrive as lambdas, so an implementation can skip building text it will not log.
     */
    fun verbose(tag: String, msgProvider: () -> String)
    fun debug(tag: String, msgProvider: () -> String)
    fun info(tag: String, msgProvider: () -> String)
    fun warn(tag: String, msgProvider: () -> String)
    fun error(tag: String, msgProvider: () -> String)
    fun configure(config: SdkConfig)
    fun collect(logCollectMsg: LogCollectMsg)
    fun setUploadUrl(uploadUrl: String)
}
