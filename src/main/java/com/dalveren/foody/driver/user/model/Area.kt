/*
 * A row of the Room table area that Gson also maps, with identical column and JSON names; id is a
 * supplied primary key that is not generated, and every field has a default.
 */
package com.dalveren.foody.driver.user.model

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Keep
@Entity(tableName = "area")
data class Area(
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "id")
    @SerializedName("id")
    val id: String = "",
    @ColumnInfo(name = "area_name")
    @SerializedName("area_name")
    val area_name: String = "",
    @ColumnInfo(name = "area_status")
    @SerializedName("area_status")
    val area_status: Int = 0,
    @ColumnInfo(name = "timezone")
    @SerializedName("timezone")
    val timezone: String = ""
)
