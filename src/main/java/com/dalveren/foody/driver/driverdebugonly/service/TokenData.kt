/*
 * Holds two optional tokens for Gson. tob_token maps to the JSON key "token", while toc_token
 * keeps its own name.
 */
package com.dalveren.foody.driver.driverdebugonly.service

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TokenData(
    @SerializedName("token") val tob_token: String? = null,
    @SerializedName("toc_token") val toc_token: String? = null
) {
    /**
     * Puts each token on its own line, for example "tob_token:null\ntoc_token:null\n" when both
     * are unset.
     */
    override fun toString(): String {
        return "tob_token:$tob_token" + "\n" + "toc_token:$toc_token" + "\n"
    }
}
