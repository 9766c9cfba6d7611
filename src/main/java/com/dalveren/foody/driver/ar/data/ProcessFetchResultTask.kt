/*
 * Saves fetched action contents into the current user's database; it does nothing when that
 * database or its DAO is absent.
 */
package com.dalveren.foody.driver.ar.data

import com.dalveren.foody.driver.db.DB
import app.action.data.ActionContentEntity

suspend fun insertFetchedActionContents(acListFetch: List<ActionContentEntity>) {
    DB.instance.currentUserDB?.actionContentDao?.insertAll(acListFetch)
}
