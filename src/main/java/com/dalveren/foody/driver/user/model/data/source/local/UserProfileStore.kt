/*
 * Reads and writes the current user's profile through the profile DAO of
 * DB.instance.currentUserDB. With no current database, reads give a default UserProfile and saves
 * do nothing.
 */
package com.dalveren.foody.driver.user.model.data.source.local

import app.user.dao.UserProfileDao
import com.dalveren.foody.driver.db.DB
import com.dalveren.foody.driver.user.model.UserProfile

class UserProfileStore {
    suspend fun getUserProfile(): UserProfile {
        // The first stored profile is used; an empty table also yields a default UserProfile.
        return getUserProfileDao()?.getAllProfiles()?.firstOrNull() ?: UserProfile()
    }

    suspend fun saveUserProfile(userProfile: UserProfile) {
        getUserProfileDao()?.insert(userProfile)
    }

    fun getUserProfileDao(): UserProfileDao? {
        val db = DB.instance.currentUserDB
        return db?.profileDao
    }
}
