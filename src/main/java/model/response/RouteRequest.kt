package model.response

import app.base.BaseResult
import com.google.gson.annotations.SerializedName

/** The permissions a page asks about or for, by their Android names. */
class RouteRequest(
    @SerializedName("permissionList") val permissionList: List<String>? = null
) : BaseResult() {
    fun hasPermissions(): Boolean = !permissionList.isNullOrEmpty()
}
