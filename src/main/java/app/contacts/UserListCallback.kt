package app.contacts

import com.ixbevo.basesdk.api.contactmanager.UserModel

/**
 * Users arrive as one whole list, and there is no error callback.
 */
interface UserListCallback {
    /**
     * When users are loaded, the onResult function will be called
     *
     * @param userModelList list of UserModel which will be retrieve (refers to [UserModel] for detail)
     */

    fun onResult(userModelList: List<UserModel>)
}
