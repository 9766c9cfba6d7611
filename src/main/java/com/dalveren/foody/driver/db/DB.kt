/*
 * Gives access to the app's Room databases: one lazily built global database and one database per
 * logged-in driver, cached by user id.
 */
package com.dalveren.foody.driver.db

import com.dalveren.android.foody.kit.common.LazyFactory
import com.dalveren.foody.driver.db.global.GlobalDB
import com.dalveren.foody.driver.db.user.UserDB
import com.dalveren.foody.driver.login.business.LoginRepository

object DB {
    val instance get() = this


  val global by LazyFactory.create { GlobalDB.build() }

  val currentUserDB: UserDB?
    get() = LoginRepository.driverInfo.userId.let { userId ->
      synchronized(lock) {
        // A user id of 0 or below yields null. For id 42, the database is built once under key
        // "42" and then reused. The lock keeps concurrent callers from building it twice.
        if (userId > 0) userDbs.getOrPut(userId.toString()) { UserDB.buildDatabase(userId.toString()) }
        else null
      }
    }

  private val lock = Any()

  private val userDbs = hashMapOf<String, UserDB>()
}
