/*
 * Gson-mapped result holding an error code, optional message and AccountInfo data; constructor
 * defaults are 0, empty and null.
 */
package app.dto

import app.account.AccountInfo
import app.base.BaseResult
import com.google.gson.annotations.SerializedName

data class AccountInfoResponse(
    @SerializedName("error")
    private val error: Int = 0,
    @SerializedName("errorMessage")
    private val errorMessage: String? = "",
    @SerializedName("data")
    private val data: AccountInfo? = null,
) : BaseResult()
