/*
 * Reads the phone rows of the device contacts on the given dispatcher, which is IO by default, and
 * groups them by number. Each non-empty number maps to one UserModel. Every display name seen for
 * that number is added to its contactNames, so two contacts sharing a number give one entry with
 * two names.
 */
package com.dalveren.contactmanager

import android.content.Context
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.text.TextUtils
import com.ixbevo.basesdk.api.contactmanager.UserModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal object ContactsUtil {

    suspend fun getContactList(
        context: Context,
        dispatcher: CoroutineDispatcher = Dispatchers.IO
    ): MutableMap<String, UserModel> {
        return withContext(dispatcher) {
            val phoneSet = mutableMapOf<String, UserModel>()
            val resolver = context.contentResolver

            // Only the name and number columns are fetched, and the selection keeps just rows
            // whose contact has a phone number.
            val cursor = resolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                arrayOf(
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER
                ),
                Phone.HAS_PHONE_NUMBER + "='1'",
                null,
                null
            )

            // A null cursor yields an empty map.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    val name =
                        cursor.getString(cursor.getColumnIndexOrThrow(Phone.DISPLAY_NAME))
                    val mobileNum =
                        cursor.getString(cursor.getColumnIndexOrThrow(Phone.NUMBER))
                    if (TextUtils.isEmpty(mobileNum)) {
                        continue
                    }
                    // Keys are the number strings exactly as stored, so the same number written
                    // with different spacing gives separate entries.
                    val model = phoneSet[mobileNum] ?: UserModel(mobileNum).apply {
                        phoneSet[mobileNum] = this
                    }
                    model.contactNames.add(name)
                }
                cursor.close()
            }
            phoneSet
        }
    }

}
