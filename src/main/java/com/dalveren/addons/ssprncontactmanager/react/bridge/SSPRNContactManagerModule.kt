/*
 * Returns the device contact list to JavaScript through a promise. getContactList checks
 * READ_CONTACTS on the current activity, then asks the injected ContactsFetcher for contacts and
 * resolves with a success result wrapping what it delivers. Both failure cases resolve rather than
 * reject. A missing permission gives error code PERMISSION_DENIED (2), and a null activity gives
 * an error with only a message. The module checks the permission but never requests it.
 */
package com.dalveren.addons.ssprncontactmanager.react.bridge

import android.Manifest
import android.content.pm.PackageManager
import android.util.Log
import androidx.core.content.ContextCompat
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import contacts.ContactsFetcher
import result.BridgeResults

@ReactModule(name = SSPRNContactManagerModule.NAME)
class SSPRNContactManagerModule(
    reactContext: ReactApplicationContext,
    private val provider: ContactsFetcher
) : ReactContextBaseJavaModule(reactContext) {

    companion object {
        const val NAME = "SSPRNContactManager"

        // Miss android.permission.READ_CONTACTS
        const val PERMISSION_DENIED = 2
    }

    // react module name
    override fun getName(): String {
        return NAME
    }

    @ReactMethod
    fun getContactList(reactTag: Int, promise: Promise) {
        // reactTag is only logged and takes no part in the fetch.
        Log.d(NAME, "getContact: reactTag = $reactTag")
        val resolver = PromiseResolver<Any?>(promise)

        // The elvis branch below covers a null activity.
        currentActivity?.let { activity ->
            if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.READ_CONTACTS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                resolver.resolve(
                    BridgeResults.error(
                        PERMISSION_DENIED,
                        "No authorization here yet!"
                    )
                )
                // Leaves getContactList, so the fetcher is never called without the permission.
                return
            }

            // The fetcher gets the application context, not the activity, and the promise is
            // resolved from its callback.
            provider.fetchContacts(activity.applicationContext) { info ->
                resolver.resolve(BridgeResults.success(info))
            }
        } ?: resolver.resolve(
            BridgeResults.error("activity is null")
        )
    }
}
