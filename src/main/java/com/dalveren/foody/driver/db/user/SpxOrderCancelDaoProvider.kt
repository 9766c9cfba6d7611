/*
 * Supplies UserDB's spxOrderCancelDao through a function call, and unlike most DAOs here no
 * current-user check applies.
 */
package com.dalveren.foody.driver.db.user

import app.db.ordercancel.SpxOrderCancelDao

internal class SpxOrderCancelDaoProvider(private val db: UserDB) : () -> SpxOrderCancelDao {
    override operator fun invoke(): SpxOrderCancelDao {
        return db.spxOrderCancelDao
    }
}
