package com.dalveren.sz.library.calretia.sql

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.calretia.handler.CalreTiaHandler

/**
 * The media bridge's table of selected and uploaded files (one row per media id), kept in a small
 * SQLite database so the page can ask for a file's state after the app restarts.
 */
class SqlHelper private constructor(context: Context) :
    SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    companion object {
        private const val DB_NAME = "calretia_media.db"
        private const val DB_VERSION = 1
        private const val TABLE = "media_info"

        @Volatile
        private var instance: SqlHelper? = null

        /** Opens the store on the application context the media handlers keep. */
        @JvmStatic
        fun getInstance(): SqlHelper =
            instance ?: synchronized(this) {
                instance ?: SqlHelper(CalreTiaHandler.mApplicationContext).also { instance = it }
            }
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE $TABLE (id TEXT PRIMARY KEY, type INTEGER, width INTEGER, height INTEGER, " +
                "imageFilePath TEXT, imageUrl TEXT, videoCover TEXT, originalPath TEXT, videoCoverUrl TEXT, " +
                "videoUrl TEXT, size INTEGER, status INTEGER, duration INTEGER, uploadCostTime INTEGER, " +
                "lastModefyTimestamp INTEGER)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE")
        onCreate(db)
    }

    /** Stores the row, replacing any row with the same id. */
    @Synchronized
    fun save(entity: MediaInfoEntity) {
        writableDatabase.insertWithOnConflict(TABLE, null, toValues(entity), SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * Stores the row; for an id already stored, fields the new row leaves empty (null paths and
     * urls, zero sizes) keep their stored values, so an upload result keeps the local paths.
     */
    @Synchronized
    fun upsert(entity: MediaInfoEntity) {
        val old = queryById(entity.id)
        if (old == null) {
            save(entity)
            return
        }
        save(
            entity.copy(
                width = if (entity.width != 0) entity.width else old.width,
                height = if (entity.height != 0) entity.height else old.height,
                imageFilePath = entity.imageFilePath ?: old.imageFilePath,
                imageUrl = entity.imageUrl ?: old.imageUrl,
                videoCover = entity.videoCover ?: old.videoCover,
                originalPath = entity.originalPath ?: old.originalPath,
                videoCoverUrl = entity.videoCoverUrl ?: old.videoCoverUrl,
                videoUrl = entity.videoUrl ?: old.videoUrl,
                size = if (entity.size != 0L) entity.size else old.size,
                duration = if (entity.duration != 0) entity.duration else old.duration
            )
        )
    }

    @Synchronized
    fun queryById(id: String): MediaInfoEntity? =
        readableDatabase.query(TABLE, null, "id = ?", arrayOf(id), null, null, null).use { cursor ->
            if (cursor.moveToFirst()) fromCursor(cursor) else null
        }

    @Synchronized
    fun updateStatusById(id: String, status: Int) {
        val values = ContentValues()
        values.put("status", status)
        values.put("lastModefyTimestamp", System.currentTimeMillis())
        writableDatabase.update(TABLE, values, "id = ?", arrayOf(id))
    }

    @Synchronized
    fun deleteByIds(ids: List<String>) {
        val db = writableDatabase
        ids.forEach { db.delete(TABLE, "id = ?", arrayOf(it)) }
    }

    /** Deletes the rows last changed before timestamp (ms, as a decimal string). */
    @Synchronized
    fun deleteBefore(timestamp: String) {
        writableDatabase.delete(TABLE, "lastModefyTimestamp < ?", arrayOf(timestamp))
    }

    private fun toValues(e: MediaInfoEntity) = ContentValues().apply {
        put("id", e.id)
        put("type", e.type)
        put("width", e.width)
        put("height", e.height)
        put("imageFilePath", e.imageFilePath)
        put("imageUrl", e.imageUrl)
        put("videoCover", e.videoCover)
        put("originalPath", e.originalPath)
        put("videoCoverUrl", e.videoCoverUrl)
        put("videoUrl", e.videoUrl)
        put("size", e.size)
        put("status", e.status)
        put("duration", e.duration)
        put("uploadCostTime", e.uploadCostTime)
        put("lastModefyTimestamp", e.lastModefyTimestamp)
    }

    private fun fromCursor(c: Cursor): MediaInfoEntity {
        fun str(name: String): String? = c.getColumnIndexOrThrow(name).let { if (c.isNull(it)) null else c.getString(it) }
        fun int(name: String): Int = c.getInt(c.getColumnIndexOrThrow(name))
        fun long(name: String): Long = c.getLong(c.getColumnIndexOrThrow(name))
        return MediaInfoEntity(
            str("id").orEmpty(), int("type"), int("width"), int("height"),
            str("imageFilePath"), str("imageUrl"), str("videoCover"), str("originalPath"),
            str("videoCoverUrl"), str("videoUrl"), long("size"), int("status"), int("duration"),
            long("uploadCostTime"), long("lastModefyTimestamp")
        )
    }
}
