package benefit

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The benefit table of the driver's database (UserDB lists it among its entities; no DAO reads it).
 */
@Entity(tableName = "benefit")
data class BenefitEntity(
    @PrimaryKey
    val id: String = "",
)
