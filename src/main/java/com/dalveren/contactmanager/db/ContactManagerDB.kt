/*
 * Stores contact lookup results in a local SQLite table and reads them back into existing model
 * objects. Writes replace whole rows in one transaction per batch. Reads select the rows whose
 * phone_number is in a given list and copy their columns onto the matching entries of a map the
 * caller supplies. Both functions switch to a dispatcher (IO by default) and share one database
 * handle.
 */
package com.dalveren.contactmanager.db

import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import app.log5.SppLog
import com.ixbevo.basesdk.SdkEnv
import com.ixbevo.basesdk.api.contactmanager.UserModel
import contacts2.ContactDatabaseHelper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ContactManagerDB {
    /**
     * Opened on first access and then reused by both functions.
     */
    private val db: SQLiteDatabase by lazy {
        ContactDatabaseHelper(SdkEnv.getInstance().context).readableDatabase
    }

    suspend fun insertOrUpdateInfo(modelList: List<UserModel>, dispatcher: CoroutineDispatcher = Dispatchers.IO) = withContext(dispatcher) {
        val builder = StringBuilder()
        // REPLACE overwrites a row that conflicts on a unique or primary key instead of failing
        // the insert.
        builder.append(" REPLACE INTO ")
        builder.append("contact_table")
        builder.append(" (")
        builder.append("phone_number")
        builder.append(",")
        builder.append("shopee_user_name")
        builder.append(",")
        builder.append("shopeepay_user_id")
        builder.append(",")
        builder.append("nick_name")
        builder.append(",")
        builder.append("shopeepay_profile")
        builder.append(",")
        builder.append("formatted_phone_number")
        builder.append(",")
        builder.append("account_status")
        // The seven placeholders bind in the same order as the column list and the array below.
        builder.append(") VALUES (?,?,?,?,?,?,?);")
        val sql = builder.toString()
        // The whole batch commits together. If any row throws, the error is logged,
        // setTransactionSuccessful is skipped, and endTransaction rolls every row back.
        db.beginTransaction()
        try {
            for (model in modelList) {
                db.execSQL(
                    sql,
                    arrayOf<Any?>(
                        model.phoneNumber,
                        model.shopeeUserName,
                        model.shopeepayUserId,
                        model.nickName,
                        model.shopeepayProfile,
                        model.formattedPhoneNumber,
                        model.accountStatus
                    )
                )
            }
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            SppLog.error("ContactManager", e.message)
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Results are written into contactMap's models in place. A phone with no row leaves its model
     * unchanged, and a row whose phone is not a key in the map is ignored.
     */
    suspend fun getByPhones(phones: List<String>, contactMap: Map<String, UserModel>, dispatcher: CoroutineDispatcher = Dispatchers.IO) = withContext(dispatcher) {
        val builder = StringBuilder()
        builder.append("SELECT * ")
        builder.append("FROM ")
        builder.append("contact_table")
        builder.append(" where ")
        builder.append("phone_number")
        builder.append(" in ")
        builder.append("(")
        val phoneCount = phones.size
        for (i in 0 until phoneCount) {
            if (i != 0) builder.append(",")
            val phone = phones[i]
            // Each phone is quoted and any inner quotes are doubled, so ["123","45'6"] builds in
            // ('123','45''6').
            builder.append(DatabaseUtils.sqlEscapeString(phone))
        }
        builder.append(")")

        var cursor: Cursor? = null
        try {
            cursor = db.rawQuery(builder.toString(), null)
            cursor?.run {
                while (moveToNext()) {
                    val phone = getString(getColumnIndexOrThrow("phone_number"))
                    contactMap[phone]?.apply {
                        this.shopeeUserName = getString(getColumnIndexOrThrow("shopee_user_name"))
                        this.shopeepayUserId = getString(getColumnIndexOrThrow("shopeepay_user_id"))
                        this.nickName = getString(getColumnIndexOrThrow("nick_name"))
                        this.shopeepayProfile = getString(getColumnIndexOrThrow("shopeepay_profile"))
                        this.formattedPhoneNumber = getString(getColumnIndexOrThrow("formatted_phone_number"))
                        this.accountStatus = getInt(getColumnIndexOrThrow("account_status"))
                    }
                }
            }
        } catch (e: Exception) {
            // Any error, such as a missing column, is logged here. Models updated before the
            // failure keep their new values.
            SppLog.error("ContactManagerDB", "$e")
        } finally {
            // Closed in finally so the cursor is released on failure as well.
            cursor?.close()
        }
    }
}
