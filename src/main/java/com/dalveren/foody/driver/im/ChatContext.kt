package com.dalveren.foody.driver.im

import android.content.Context
import app.upload8.UploadApi
import chatapi.ProfileConfig
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.foody.driver.im.business.network.coreserver.OkTcpServiceImpl
import network5.PostRequester

/**
 * The chat SDK's view of its host, set once by ChatSDK.initChat: the user, the clock, the logger,
 * the services it sends through and the core-server link that carries the chat commands.
 */
object ChatContext {
    val instance get() = this

    private lateinit var bridge: ProfileConfig

    private val imageService: UploadApi by lazy { bridge.createImageService() }

    fun setBridge(bridge: ProfileConfig) {
        this.bridge = bridge
    }

    val context: Context
        get() = bridge.application

    val userRole: UserRole
        get() = bridge.userRole

    val timeProvider: () -> Long = { bridge.serverTime }

    /**
     * The chat HTTP API lives on the marketplace host ("/api/v4/chat/..." is appended).
     */
    val baseUrl: String
        // the url override (a local server) takes the chat's API too
        get() = GlobalConfig.urlMock?.takeIf { it.isNotEmpty() }?.removeSuffix("/") ?: GlobalConfig.baseUrl

    val networkService: PostRequester by lazy { bridge.createHttpService() }

    /**
     * The chat commands on the core-server link; its processors are registered by start().
     */
    val okTcpService: OkTcpServiceImpl by lazy { OkTcpServiceImpl() }

    fun getUserIdProvider(): () -> Long = { bridge.userId }

    fun getLogger(): ProfileConfig = bridge

    fun getImageUrlResolver(): UploadApi = imageService

    fun getFileUploader(): UploadApi = imageService
}
