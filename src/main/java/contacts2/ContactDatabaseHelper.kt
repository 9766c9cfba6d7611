/*
 * Opens the local contacts database and creates its single contact table, with the phone number as
 * primary key.
 */
package contacts2

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class ContactDatabaseHelper(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, VERSION) {

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // Any version change drops the table with all stored rows and recreates it empty through
        // onCreate.
        db?.execSQL("DROP TABLE IF EXISTS $CONTACT_TABLE_NAME")
        onCreate(db)
    }

    override fun onCreate(db: SQLiteDatabase?) {
        // phone_number is the primary key, so inserting a second row with the same number fails
        // unless the caller asks for replace or ignore on conflict.
        db?.execSQL(
            "CREATE TABLE " + CONTACT_TABLE_NAME + " (" +
                    "$PHONE_NUMBER_COLUMN TEXT PRIMARY KEY," +
                    "$SHOPPE_USER_NAME_COLUMN TEXT," +
                    "$SHOPPEPAY_USER_ID_COLUMN INTEGER," +
                    "$NICK_NAME_COLUMN TEXT," +
                    "$SHOPPEPAY_PROFILE_COLUMN TEXT," +
                    "$FORMATTED_PHONE_NUMBER_COLUMN TEXT," +
                    "$ACCOUNT_STATUS_COLUMN INTEGER"+
                    ")"
        )
    }

    companion object {
        private const val DATABASE_NAME = "ContactManager.db"
        /**
         * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open, which clears
         * existing contacts.
         */
        private const val VERSION = 1
        const val CONTACT_TABLE_NAME = "contact_table"
        const val PHONE_NUMBER_COLUMN = "phone_number"
        const val SHOPPE_USER_NAME_COLUMN = "shopee_user_name"
        const val SHOPPEPAY_USER_ID_COLUMN = "shopeepay_user_id"
        const val NICK_NAME_COLUMN = "nick_name"
        const val SHOPPEPAY_PROFILE_COLUMN = "shopeepay_profile"
        const val FORMATTED_PHONE_NUMBER_COLUMN = "formatted_phone_number"
        const val ACCOUNT_STATUS_COLUMN = "account_status"
    }
}
