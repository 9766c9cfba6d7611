/*
 * Wraps UserDB's locationRecordDao in a function and returns it, unchecked, on every call.
 */
package com.dalveren.foody.driver.db.user

import app.location.db.BaseDao

internal class LocationRecordDaoProvider(private val db: UserDB) : () -> BaseDao {
    override operator fun invoke(): BaseDao {
        return db.locationRecordDao
    }
}
