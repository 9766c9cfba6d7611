/*
 * Exposes the UserDB chat channel DAO as a callable, with no current-user check.
 */
package com.dalveren.foody.driver.db.user

import chat.channel.ChatChannelDao

internal class ChatChannelDaoProvider(private val db: UserDB) : () -> ChatChannelDao {
    override operator fun invoke(): ChatChannelDao {
        return db.chatChannelDao
    }
}
