/*
 * Fetches the contact list through ShopeePayManager and adapts the result for the caller: the user
 * models that come back are wrapped in a single ContactsInfo.
 */
package contacts.bridge

import android.content.Context
import app.contacts.UserListCallback
import com.dalveren.addons.ssprncontactmanager.react.ContactsInfo
import com.dalveren.dalnezo.ShopeePayManager
import com.ixbevo.basesdk.api.contactmanager.UserModel
import contacts.ContactsFetcher

class ContactsProvider : ContactsFetcher {
	override fun fetchContacts(context: Context, callback: (ContactsInfo) -> Unit) {
		ShopeePayManager.get().getContactList(context, ContactsCallback(callback))
	}

	/**
	 * Bridges UserListCallback to a Kotlin function, and passes each result list on as one
	 * ContactsInfo.
	 */
	class ContactsCallback(private val callback: (ContactsInfo) -> Unit) : UserListCallback {
		override fun onResult(userModelList: List<UserModel>) {
			callback(ContactsInfo(userModelList))
		}
	}
}
