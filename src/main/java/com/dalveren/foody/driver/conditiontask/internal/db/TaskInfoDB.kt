/*
 * Room database of TaskInfo rows with one database file per user id, named from that id. create
 * builds it through RoomDbFactory and records the id. getTaskDao hands out the DAO only while the
 * configured uid provider still returns that id, and returns null otherwise.
 */
package com.dalveren.foody.driver.conditiontask.internal.db

import androidx.room.Database
import androidx.room.RoomDatabase
import app.taskcondition.store.RoomDbFactory
import app.taskcondition.store.TaskDao
import com.dalveren.foody.driver.conditiontask.internal.ConditionTaskServiceConfig

@Database(entities = [TaskInfo::class], version = 1, exportSchema = false)
abstract class TaskInfoDB : RoomDatabase() {
    abstract fun taskDao(): TaskDao
    lateinit var id: String

    // Runs the builder only while this database belongs to the current user.
    fun <T> runIfCurrent(builder: () -> T): T? {
        val uid = ConditionTaskServiceConfig.uidProvider.invoke()
        // For example, a database created for "a" returns null here once the provider reports "b".
        if (uid != id) {
            return null
        }
        return builder.invoke()
    }

    fun getTaskDao(): TaskDao? {
        return runIfCurrent {
            taskDao()
        }
    }

    companion object {
        fun create(id: String): TaskInfoDB {
            val roomDb = RoomDbFactory
                .createBuilder(
                    TaskInfoDB::class.java, "condition_tasks_$id"
                ).build()

            roomDb.id = id

            return roomDb
        }
    }
}
