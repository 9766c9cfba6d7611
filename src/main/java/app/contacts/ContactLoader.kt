/*
 * Declares a loader that delivers loaded users through a UserListCallback.
 */
package app.contacts

import android.content.Context

interface ContactLoader {
    fun load(context: Context, callback: UserListCallback)
}
