/*
 * Request body in which Gson reads the nullable flag from the noLocationServiceHint key.
 */
package location.request

import com.google.gson.annotations.SerializedName

data class GetLocationRequest(
    @SerializedName("noLocationServiceHint")
    var noLocationServiceHint: Boolean?
)
