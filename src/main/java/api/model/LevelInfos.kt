/*
 * Pairs current and active level numbers, both defaulting to 0, with a nullable list of DetailInfo
 * entries.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class LevelInfos(@SerializedName("currentLevel") var currentLevel: Int = 0,
                      @SerializedName("activeLevel") var activeLevel: Int = 0,
                      @SerializedName("data") var data: List<DetailInfo>? = null

)
