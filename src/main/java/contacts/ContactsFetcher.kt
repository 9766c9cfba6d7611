package contacts

import android.content.Context
import com.dalveren.addons.ssprncontactmanager.react.ContactsInfo

/** Loads the phone's contacts with what the wallet knows of them; the result comes through the callback. */
interface ContactsFetcher {
    fun fetchContacts(context: Context, callback: (ContactsInfo) -> Unit)
}
