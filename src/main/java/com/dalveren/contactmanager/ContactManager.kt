/*
 * Resolves device contacts into user profiles and returns them. getContactList loads the contact
 * map and passes the result to a callback from a background coroutine. getUserInfoByPhones splits
 * the map's phone keys into chunks, runs dealWithRequest for each chunk concurrently and waits for
 * all of them. It then merges entries that share a formatted phone number. Each successful
 * response updates the shared UserModel objects in place and stores them in a separate coroutine,
 * while a failed request passes its phones and the map to ContactManagerDB.getByPhones instead. A
 * SharedPreferences store keeps the chunk size limit and a first-run flag between calls.
 */
package com.dalveren.contactmanager

import android.content.Context
import android.content.SharedPreferences
import app.contacts.UserListCallback
import com.dalveren.contactmanager.bean.GetUserInfoByPhonesRequest
import com.dalveren.contactmanager.db.ContactManagerDB
import com.dalveren.foody.common.framework.sp.SafelySpManager
import com.ixbevo.basesdk.api.contactmanager.UserModel
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineDispatcher

object ContactManager {

    suspend fun saveContacts(
        request: GetUserInfoByPhonesRequest,
        contactMap: MutableMap<String, UserModel>
    ) {
        ContactManagerDB.getByPhones(request.phones, contactMap)
    }

    suspend fun dealWithRequest(
        request: GetUserInfoByPhonesRequest,
        contactMap: MutableMap<String, UserModel>,
        contactSP: SharedPreferences,
        retryTimes: Int,
        limit: Int
    ) {
        val response = ContactRemote.getUserInfoByPhones(request, retryTimes)

        if (response == null) {
            // save phones only when request fails
            saveContacts(request, contactMap)
        } else {
            // try update max phones length limit
            if (response.next_request_max_length > 0 && response.next_request_max_length != limit) {
                contactSP.edit()
                    .putInt("contact_request_limit", response.next_request_max_length)
                    .apply()
            }

            // save phones in database
            val users = mutableListOf<UserModel>()

            response.users.forEach { info ->
                // Skip phone with unknown user
                if (info.uid != 0 || info.phone.isNotEmpty()) {
                    // Results are matched back by the phone that was sent, so the objects inside
                    // contactMap are changed directly and those same instances are queued for
                    // storage.
                    val userModel = contactMap[info.ori_phone]
                    userModel?.run {
                        // update user info
                        shopeeUserName = info.username
                        shopeepayUserId = info.uid.toString()
                        nickName = info.nick_name
                        shopeepayProfile = info.avatar_url
                        formattedPhoneNumber = info.phone
                        accountStatus = info.status
                        users.add(this)
                    }
                }
            }

            // The write is launched without being awaited, so getUserInfoByPhones can return
            // before these rows are stored.
            GlobalScope.launch { ContactManagerDB.insertOrUpdateInfo(users) }
        }
    }

    private fun deduplicateContacts(contactMap: Map<String, UserModel>): MutableMap<String, UserModel> {
        // The first user seen for a formatted number is copied into the linked map, which keeps
        // first-seen order; later users with that number only add their contactNames to it. For
        // example, three entries that format to two distinct numbers yield two users.
        return contactMap.values.fold(linkedMapOf()) { acc, user ->
            val contact = acc[user.formattedPhoneNumber]
            if (contact != null) {
                contact.contactNames.addAll(user.contactNames)
            } else {
                acc[user.formattedPhoneNumber] = user.copy()
            }
            acc
        }
    }

    fun getContactList(context: Context, callback: UserListCallback) {
        GlobalScope.launch {
            val contactMap = ContactsUtil.getContactList(context)
            val contacts = getUserInfoByPhones(context, contactMap)
            callback.onResult(contacts)
        }
    }


    suspend fun getUserInfoByPhones(
        context: Context,
        contactMap: MutableMap<String, UserModel>,
        dispatcher: CoroutineDispatcher = Dispatchers.IO
    ): List<UserModel> = withContext(dispatcher) {
        if (contactMap.isEmpty()) return@withContext emptyList<UserModel>()
        val phones = contactMap.keys.toList()
        val contactSP = SafelySpManager.getSafelySp("SSPRNContactManager", 0)!!
        // The limit is only ever written when it is positive, which the step over the indices
        // below needs.
        val limit: Int = contactSP.getInt("contact_request_limit", 100)
        val firstRequest: Boolean = contactSP.getBoolean("contact_first_request", true)
        firstRequest.takeIf { it }?.run {
            contactSP.edit().putBoolean("contact_first_request", false).apply()
        }
        // Only the first run ever gets one retry per request, because the flag is cleared right
        // away and every later run uses zero.
        val maxRetryTimes = firstRequest.takeIf { it }?.let { 1 } ?: 0

        val requestThreads = mutableListOf<Deferred<Unit>>()

        // split phones into requests of at most `limit` phones each
        (phones.indices step limit).map { start ->
            val end = (start + limit).coerceAtMost(phones.size)
            // With 250 phones and limit 100, the chunks start at 0, 100 and 200 and hold 100, 100
            // and 50 phones.
            GetUserInfoByPhonesRequest(phones.subList(start, end))
        }.map { phonesRequest ->
            requestThreads.add(
                async {
                    dealWithRequest(phonesRequest, contactMap, contactSP, maxRetryTimes, limit)
                }
            )
        }
        // wait for all threads finished
        requestThreads.awaitAll()

        // Deduplication runs over the whole map, including entries that no response updated.
        deduplicateContacts(contactMap).values.toList()
    }
}
