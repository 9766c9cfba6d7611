package splash

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room maps this class to splash_history.
 */
@Entity(tableName = "splash_history")
class SplashHistory(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    var showTime: String? = null
)
