/*
 * Satisfies ContactLoader without loading anything: load logs once and hands the callback an empty
 * list directly, before returning.
 */
package app.defaults

import android.content.Context
import app.contacts.ContactLoader
import app.contacts.UserListCallback
import app.log5.SppLog

class DefaultContactManager : ContactLoader {

    override fun load(context: Context, callback: UserListCallback) {
        SppLog.debug("DefaultContactManagerService", "[getContactList] empty impl.")
        // Callers receive an empty result rather than an error, so they cannot tell "no contacts"
        // from "not implemented".
        callback.onResult(emptyList())
    }
}
