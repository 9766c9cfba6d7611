/*
 * Gson-mapped result that adds a private integer status to BaseResult.
 */
package model.response

import app.base.BaseResult
import com.google.gson.annotations.SerializedName

class StatusBody(
    @SerializedName("status") private val status: Int
) : BaseResult() {

    companion object {
    }
}
