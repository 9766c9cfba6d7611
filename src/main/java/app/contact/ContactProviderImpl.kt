/*
 * ContactLoader that hands loading straight to ContactManager, passing the caller's context and
 * callback through unchanged.
 */
package app.contact

import android.content.Context
import app.contacts.ContactLoader
import app.contacts.UserListCallback
import com.dalveren.contactmanager.ContactManager

/**
 * 联系人加载器实现类
 * 
 * 实现ContactLoader接口，用于加载用户联系人列表。
 * 通过ContactManager加载联系人数据。
 *
 */
internal class ContactProviderImpl : ContactLoader {
    /**
     * 加载联系人列表
     * 
     * 通过ContactManager加载用户联系人列表，并通过回调返回结果。
     *
     * @param context 应用上下文
     * @param callback 联系人加载结果回调
     */
    override fun load(context: Context, callback: UserListCallback) {
        // The timing and thread of the callback are decided by ContactManager, not here.
        ContactManager
            .getContactList(context, callback)
    }
}
