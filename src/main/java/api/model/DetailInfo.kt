/*
 * Gson model for one level entry; because every parameter has a default, a missing image URL or
 * level title reads as empty and a missing current title as null.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class DetailInfo(@SerializedName("highLightedImageUrl")
                      var highLightedImageUrl: String = "",
                      @SerializedName("normalImageUrl")
                      var normalImageUrl: String = "",
                      @SerializedName("levelTitle")
                      var levelTitle: String = "",
                      @SerializedName("currentTitle")
                      var currentTitle: String? = null)
