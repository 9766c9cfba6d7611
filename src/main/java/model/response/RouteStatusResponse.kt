package model.response

import app.base.BaseResult
import com.google.gson.annotations.SerializedName

/** A route's login status as LoginRouter answers it: 0 logged in, 1 not logged in, 2 no such route. */
class RouteStatusResponse(
    @SerializedName("status") val status: Int
) : BaseResult()
