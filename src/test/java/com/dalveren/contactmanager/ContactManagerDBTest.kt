package com.dalveren.contactmanager

import android.app.Application
import com.dalveren.contactmanager.db.ContactManagerDB
import com.ixbevo.basesdk.SdkEnv
import com.ixbevo.basesdk.api.contactmanager.UserModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import start.AppRunner

@RunWith(AppRunner::class)
@Config(application = Application::class)
class ContactManagerDBTest {

    @Test
    fun aLookedUpUserFillsInItsContactWhenTheServerCannotBeAsked() = runBlocking {
        SdkEnv.getInstance().attachContext(RuntimeEnvironment.getApplication())
        val known = UserModel("0812345", shopeeUserName = "rina", shopeepayUserId = "77",
            nickName = "Rina", formattedPhoneNumber = "+62812345", accountStatus = 1)
        ContactManagerDB.insertOrUpdateInfo(listOf(known), Dispatchers.Unconfined)
        // a second lookup of the same number replaces the stored user
        ContactManagerDB.insertOrUpdateInfo(listOf(known.copy(nickName = "Rina W.")), Dispatchers.Unconfined)

        val contacts = mutableMapOf("0812345" to UserModel("0812345"), "0899999" to UserModel("0899999"))
        ContactManagerDB.getByPhones(contacts.keys.toList(), contacts, Dispatchers.Unconfined)

        assertEquals("Rina W.", contacts.getValue("0812345").nickName)
        assertEquals("+62812345", contacts.getValue("0812345").formattedPhoneNumber)
        assertEquals("", contacts.getValue("0899999").nickName)
    }
}
