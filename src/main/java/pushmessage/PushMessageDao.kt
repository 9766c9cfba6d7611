/*
 * Room access to the push_message table, for batch inserts and for clearing the table.
 */
package pushmessage

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface PushMessageDao {
	/**
	 * Rows whose seq_id already exists are skipped, and Room returns -1 for their positions in the
	 * id list.
	 */
	@Insert(onConflict = OnConflictStrategy.IGNORE)
	fun insert(pushMessageItem: List<PushMessageItem>): List<Long?>

	@Query("DELETE FROM `push_message`")
	suspend fun deleteAll()
}
