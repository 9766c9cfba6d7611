package com.dalveren.foody.driver.global

import app.livechat.LiveChat
import com.dalveren.sz.library.livechat.DefaultLiveChatActivity
import driver.benefit.BenefitLinks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.experimental.LazyApplication
import start.AppRunner
import start.Device

/**
 * The hosts the app builds on GlobalConfig.domain follow the url override, as baseUrl does: the core server's first
 * connect, the log report's upload, the live chat page and the benefits' top-up links reach the stand-in.
 */
@RunWith(AppRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class UrlOverrideHostsTest {

    @Test
    fun hostsOnTheDomainFollowTheUrlOverride() {
        val device = Device.boot().launch()
        try {
            val base = device.backend.baseUrl().removeSuffix("/")
            val requests = device.backend.state.requests
            repeat(100) { if (requests.none { it.startsWith("core server link") }) device.waitMs(50) }
            assertTrue(requests.toString(), requests.any { it.startsWith("core server link") })
            assertEquals(base, GlobalConfig.foodSupportUrl)
            assertTrue(BenefitLinks.dataPlanUrl, BenefitLinks.dataPlanUrl.startsWith("$base/"))
            LiveChat.launchChat(device.current()!!, mapOf("from" to "test"), false)
            device.settle()
            val chatUrl = device.current()!!.intent.getStringExtra(DefaultLiveChatActivity.getUrlKey())!!
            assertTrue(chatUrl, chatUrl.startsWith("$base/?from=test"))
        } finally {
            device.backend.stop()
        }
    }
}
