package com.dalveren.contactmanager

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.Manifest
import android.app.Activity
import app.contact.ContactProviderImpl
import app.contacts.ContactLoader
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.dalveren.addons.ssprncontactmanager.react.bridge.SSPRNContactManagerModule
import contacts.bridge.ContactsBridge
import org.robolectric.Shadows.shadowOf
import app.contacts.UserListCallback
import app.init.SppInitTask
import app.proxy.Factory
import app.proxy.ProxyRegistry
import app.spw.SpwTokenProvider
import appstate.AppContextHolder
import com.dalnezo.biz.spw.SpwNetworkClientService
import com.dalveren.foody.driver.login.business.LoginRepository
import com.ixbevo.basesdk.ShopeePayBaseSDK
import com.ixbevo.basesdk.SdkEnv
import com.ixbevo.basesdk.api.contactmanager.UserModel
import com.ixbevo.network.gateway.api.SppGatewayManager
import com.ixbevo.network.gateway.token.AuthCenter
import com.tencent.mmkv.MMKV
import config2.RequestInfo
import netconfig.InterceptHostConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import sdkapi.HttpClient
import start.AppRunner
import stubs.backend.Backend
import stubs.backend.PayUsersEndpoints
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/**
 * JS asks the contacts bridge (SSPRNContactManager, through the pay SDK's ShopeePayManager and the
 * contact loader DalneZo registers: ContactProviderImpl -> ContactManager): the phone's contacts read
 * through the ContentResolver are looked up at the pay gateway stand-in with the SPW token; numbers
 * the server formats alike become one contact with both names.
 */
@RunWith(AppRunner::class)
@Config(application = Application::class)
class ContactLookupTest {

    /** The phone's contacts, as the contacts provider answers them. */
    class PhoneContacts : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?,
                           args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(Phone.DISPLAY_NAME, Phone.NUMBER)).apply { ROWS.forEach { addRow(it) } }

        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

        companion object {
            val ROWS = mutableListOf<Array<String>>()
        }
    }

    private class LocalGateway(private val base: String) : RequestInfo {
        override fun getCode() = 8
        override fun getUrl() = "Local"
        override fun getMessage() = base
        override fun getErrorData() = base
        override fun getConfig() = InterceptHostConfig(listOf("127.0.0.1"))
    }

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Backend.start()
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        MMKV.initialize(app)
        SdkEnv.getInstance().attachContext(app)
        ProxyRegistry.registerImpl(HttpClient::class.java, Factory { SpwNetworkClientService() })
        ShopeePayBaseSDK.init(app, SppInitTask.SppModuleProvider())
        AuthCenter.instance.init(app, SpwTokenProvider())
        SppGatewayManager.getInstance().envManager.addEnvironment(LocalGateway(backend.baseUrl()))
        SppGatewayManager.getInstance().setEnvType(8)
        val driver = backend.state.addDriver("0812000", "secret")
        LoginRepository.updateTobToken(backend.state.issueToken(driver), driver.id)
        Robolectric.setupContentProvider(PhoneContacts::class.java, ContactsContract.AUTHORITY)
        PhoneContacts.ROWS.clear()
    }

    @After
    fun tearDown() = backend.stop()

    private fun load(): List<UserModel> {
        val result = CompletableFuture<List<UserModel>>()
        ContactProviderImpl().load(RuntimeEnvironment.getApplication(), object : UserListCallback {
            override fun onResult(userModelList: List<UserModel>) {
                result.complete(userModelList)
            }
        })
        return result.get(20, TimeUnit.SECONDS)
    }

    @Test
    fun jsGetsThePhoneContactsLookedUpAndMergedByNumber() {
        PayUsersEndpoints.of(backend).add("0812345", PayUsersEndpoints.User(77, "rina", "Rina", "a.png", 1))
        PhoneContacts.ROWS += arrayOf("Rina", "0812-345")
        PhoneContacts.ROWS += arrayOf("Rina W", "+62 812 345")
        PhoneContacts.ROWS += arrayOf("Budi", "0899999")
        ProxyRegistry.registerImpl(ContactLoader::class.java, Factory { ContactProviderImpl() })
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(page.application).grantPermissions(Manifest.permission.READ_CONTACTS)
        val context = ReactApplicationContext(page.application)
        context.onHostResume(page)
        val module = ContactsBridge().createReactPackage().createNativeModules(context).single() as SSPRNContactManagerModule

        val answer = CompletableFuture<String>()
        module.getContactList(1, PromiseImpl({ answer.complete(it[0] as String) }, { answer.complete(it[0].toString()) }))
        val json = com.google.gson.JsonParser.parseString(answer.get(20, TimeUnit.SECONDS)).asJsonObject

        assertEquals(0, json["error"].asInt)
        val contacts = json["data"].asJsonObject["contacts"].asJsonArray.map { it.asJsonObject }
            .associateBy { it["formattedPhoneNumber"].asString }
        assertEquals(setOf("+62812345", "+62899999"), contacts.keys)
        val rina = contacts.getValue("+62812345")
        assertEquals(setOf("Rina", "Rina W"), rina["contactNames"].asJsonArray.map { it.asString }.toSet())
        assertEquals("77", rina["shopeepayUserId"].asString)
        assertEquals("0", contacts.getValue("+62899999")["shopeepayUserId"].asString)
    }

    @Test
    fun theLimitTheServerNamesSplitsLaterLookups() {
        val users = PayUsersEndpoints.of(backend)
        users.maxPhones = 2
        PhoneContacts.ROWS += arrayOf("Rina", "0812345")
        PhoneContacts.ROWS += arrayOf("Budi", "0899999")
        load()
        PhoneContacts.ROWS += arrayOf("Sari", "0877777")

        assertEquals(3, load().size)
        // the second lookup's two requests run side by side, in either order
        assertEquals(2, users.asked[0].size)
        assertEquals(listOf(1, 2), users.asked.drop(1).map { it.size }.sorted())
    }
}
