package splash

import androidx.room.Entity

/**
 * Room maps this class to splash_history; it declares no columns itself.
 */
@Entity(tableName = "splash_history")
class SplashHistory(
)
