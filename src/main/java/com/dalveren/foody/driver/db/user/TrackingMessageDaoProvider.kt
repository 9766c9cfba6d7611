/*
 * Returns UserDB's trackingMessageDao, typed EmptyDao, each time the provider is invoked.
 */
package com.dalveren.foody.driver.db.user

import app.action.db.EmptyDao

internal class TrackingMessageDaoProvider(private val db: UserDB) : () -> EmptyDao {
    override operator fun invoke(): EmptyDao {
        return db.trackingMessageDao
    }
}
