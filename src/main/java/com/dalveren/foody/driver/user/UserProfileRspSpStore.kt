/*
 * Keeps the raw user profile response as a string through StringSpDelegate, under the name
 * "UserProfileRspSpStore" and the key "userProfileRawRsp".
 */
package com.dalveren.foody.driver.user

import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.foody.driver.user.model.UserProfileResponse
import app.json.toJsonString
import sp.StringSpDelegate

class UserProfileRspSpStore {

    var userProfileRawRsp: String by StringSpDelegate(
        "UserProfileRspSpStore",
        "userProfileRawRsp",
        DEFAULT
    )

    companion object {
        // The fallback is a default-constructed UserProfileResponse serialized to JSON, or an
        // empty string when serialization gives null.
        private val DEFAULT by LazyFactory.create {
            UserProfileResponse().toJsonString().orEmpty()
        }
    }
}
