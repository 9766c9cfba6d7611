package com.dalveren.foody.driver.pictureuploader

import android.app.Application
import app.hub.ModuleHub
import app.modules.AppDataModule
import app.modules.UserInfoProvider
import app.init.named.HttpConfig
import app.services.SpearServiceLoader
import appstate.AppContextHolder
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.global.GlobalConfig
import com.dalveren.sdk.modules.SDKRegistry
import com.google.gson.JsonObject
import com.tencent.mmkv.MMKV
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.backend.Backend
import stubs.backend.MmsEndpoints
import stubs.backend.Response

/**
 * An avatar upload goes through the upload SDK to the signaling service the app is pointed at: an accepted one gives
 * the caller the image id the preupload assigned to the stored file; a refused upload gives the caller no URL.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MMSUploadServiceHelperTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Backend.start()
        val app = RuntimeEnvironment.getApplication()
        MMKV.initialize(app)
        AppContextHolder.setContext(app)
        SpearServiceLoader.getService(INetworkService::class.java)!!.init(app, HttpConfig())
        GlobalConfig.urlMock = backend.baseUrl()
        // the host's user and app modules, as the live chat's start registers them
        ModuleHub.register(SDKRegistry.Builder().userInfoModule(UserInfoProvider().apply { setUserId(42) })
            .applicationModule(AppDataModule()).build())
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    @Test
    fun anAcceptedAvatarUploadGivesTheStoredFilesImageId() {
        val avatar = File(RuntimeEnvironment.getApplication().cacheDir, "avatar.jpg")
        avatar.writeBytes(ByteArray(2048) { it.toByte() })

        val id = runBlocking { withTimeout(20_000) { MMSUploadServiceHelper.uploadAvatar(avatar.path, null) } }

        assertArrayEquals(avatar.readBytes(), MmsEndpoints.of(backend).files.getValue(id!!))
    }

    @Test
    fun aRefusedAvatarUploadAsksTheSignalingServiceAndGivesNoUrl() {
        val preUploads = CopyOnWriteArrayList<JsonObject>()
        backend.route("POST", "uploadapi/api/v1/image/preupload") { req ->
            preUploads.add(req.json().asJsonObject)
            Response.fail(4001, "quota exceeded")
        }
        val avatar = File(RuntimeEnvironment.getApplication().cacheDir, "avatar.jpg")
        avatar.writeBytes(ByteArray(2048) { it.toByte() })

        val url = runBlocking { withTimeout(20_000) { MMSUploadServiceHelper.uploadAvatar(avatar.path, null) } }

        assertNull(url)
        assertEquals(1, preUploads.size)
        val header = preUploads[0].getAsJsonObject("_header")
        assertEquals(4504, header.get("biz").asInt)
        assertEquals(42L, header.get("uid").asLong)
        assertEquals(2048L, preUploads[0].getAsJsonArray("fingerprint_infos")[0].asJsonObject.get("fsize").asLong)
    }
}
