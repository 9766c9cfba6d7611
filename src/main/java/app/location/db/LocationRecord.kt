/*
 * Room entity for the location_record table, holding one location fix per row with coordinates,
 * motion, accuracy, a provider code and a mock flag.
 */
package app.location.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "location_record"
)
/**
 * The timestamp is the primary key, so two fixes with the same timestamp share a key; every field
 * has a default, so a no-argument construction works.
 */
data class LocationRecord(
    @PrimaryKey @ColumnInfo(name = "timeStamp") val timeStamp: Long = 0,
    @ColumnInfo(name = "lat") val lat: Double = 0.0,
    @ColumnInfo(name = "lng") val lng: Double = 0.0,
    @ColumnInfo(name = "is_mock_location") val isMockLocation: Boolean = false,
    @ColumnInfo(name = "orientation") val orientation: Float = 0.0f,
    @ColumnInfo(name = "speed") val speed: Float = 0.0f,
    @ColumnInfo(name = "accuracy") val accuracy: Float = 0.0f,
    @ColumnInfo(name = "provider") val provider: Int = 0,
    @ColumnInfo(name = "offline_ext_inf") val offlineExtInf: String? = null
)
