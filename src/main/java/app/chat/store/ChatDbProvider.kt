/*
 * Caches one ChatDB per current user ID under a lock, creating each database on first request.
 */
package app.chat.store

import com.dalveren.foody.driver.im.ChatContext
import com.dalveren.foody.driver.im.business.db.ChatDB

internal object ChatDbProvider {
    private val lock = Any()

    private val chatDbCache = hashMapOf<Long, ChatDB>()

    fun getChatDb(): ChatDB? {
        val userId = ChatContext.instance.getUserIdProvider()().toLong()
        return synchronized(lock) {
            // Zero or negative IDs get null and create nothing.
            if (userId <= 0) {
                null
            } else {
                chatDbCache.getOrPut(userId) { ChatDB.create(userId) }
            }
        }
    }
}
