/*
 * Integer codes that tag message kinds; PushReadRequest and PushSyncRequest pass theirs to
 * BasePushMessage.
 */
package com.dalveren.foody.push.core.message

object PushType {
    const val TYPE_PUSH: Int = 1
    const val TYPE_SYNC_REQUEST: Int = 2
    const val TYPE_SYNC_RESPONSE: Int = 3
    const val TYPE_CLIENT_REQUEST: Int = 4

    const val TYPE_PUSH_READ = 5
}
