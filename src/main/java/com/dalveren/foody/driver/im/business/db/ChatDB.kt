/*
 * Room database for chat messages and conversations, opened once per user under a file name built
 * from that user's id. create() applies the version 1 to 2 migration, recreates the schema through
 * destructive fallback when no migration path exists, and stores the id it was opened for. The _db
 * accessors compare that stored id with the id from ChatContext's user-id provider on every read.
 * Once the two differ they return null, so callers must handle a missing DAO rather than write
 * into another user's database.
 */
package com.dalveren.foody.driver.im.business.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import app.chat.store.ChatMessageDao
import app.chat.store.ChatMessageEntity
import app.chat.store.ConversationDao
import app.chat.store.ConversationEntity
import app.taskcondition.store.RoomDbFactory
import chat.ChatLogger
import com.dalveren.foody.driver.im.ChatContext

/**
 * The version must equal the end version of the last registered migration (M_1_2 ends at 2), or
 * the destructive fallback drops existing data.
 */
@Database(
    entities = [ChatMessageEntity::class, ConversationEntity::class],
    version = 2,
)
internal abstract class ChatDB : RoomDatabase() {
    abstract fun conversationDao(): ConversationDao

    abstract fun msgDao(): ChatMessageDao

    val _dbConversationDao: ConversationDao?
        get() {
            return ensureUser {
                conversationDao()
            }
        }

    val _dbMsgDao: ChatMessageDao?
        get() {
            return ensureUser {
                msgDao()
            }
        }

    /**
     * Room constructs the instance with this still 0; only the also block in create() sets it,
     * right after build().
     */
    var currentUserId = 0L

    // Only hands out a DAO while the database still belongs to the current user, otherwise null
    fun <T> ensureUser(builder: () -> T): T? {
        // The provider is queried on every access and not cached, so a user switch takes effect at
        // once. For example, a database created for id 42 returns null once the provider reports
        // 7.
        val currentId = ChatContext.instance.getUserIdProvider().invoke().toLong()
        return if (currentId != currentUserId) {
            ChatLogger.logLazy {
                "ensureUser() >>> currentId=${currentId} id=${currentUserId}"
            }
            null
        } else {
            builder()
        }
    }

    object MIGRATIONS {
        /**
         * The column is NOT NULL, so it needs a DEFAULT for rows that already exist in
         * sp_conversation to receive a value during the upgrade.
         */
        val M_1_2: Migration = RoomDbFactory.instance.createMigration(1, 2) { database ->
            database.execSQL("ALTER TABLE sp_conversation ADD COLUMN buyerId TEXT NOT NULL DEFAULT ''")
        }
    }

    companion object ChatDBFactory {
        fun create(id: Long): ChatDB {
            // Id 42 gives the name "chat_42", so each user gets a separate database file.
            val dbName = "chat_${id}"
            return RoomDbFactory.instance.createBuilder(ChatDB::class.java, dbName)
                .addMigrations(MIGRATIONS.M_1_2)
                .fallbackToDestructiveMigration()
                .build().also {
                    it.currentUserId = id
                }
        }
    }
}
