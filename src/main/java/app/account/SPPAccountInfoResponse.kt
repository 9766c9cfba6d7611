/*
 * Wraps an AccountInfo payload with an error code and message; built with no arguments, it holds
 * error 0 and no data.
 */
package app.account

import app.base.BaseResult
import com.google.gson.annotations.SerializedName

data class SPPAccountInfoResponse (
    @SerializedName("error")
    private val error : Int = 0,
    @SerializedName("errorMessage")
    private val errorMessage : String? = "",
    @SerializedName("data")
    private val data: AccountInfo? = null
) : BaseResult()
