/*
 * Converts server simple actions into entities and inserts them into the current user's database
 * in a single bulk call.
 */
package com.dalveren.foody.driver.ar.data

import app.action.data.fromSimpleAction
import com.dalveren.foody.driver.db.DB
import com.dalveren.protocol.action.SimpleAction

suspend fun cacheSimpleActions(list: List<SimpleAction>) {
    // Returns before any conversion when there is no user database or DAO, so nothing is stored.
    val dao = DB.currentUserDB?.simpleActionDao ?: return
    val entities = list.map { simpleAction -> simpleAction.fromSimpleAction() }.toList()
    dao.insertAll(entities)
}
