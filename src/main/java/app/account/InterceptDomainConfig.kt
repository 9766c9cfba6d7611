/*
 * Carries a list of intercepted domains with a version string, and prints itself as JSON through
 * the inherited toJson.
 */
package app.account

import app.base.BaseResult
import com.google.gson.annotations.SerializedName

class InterceptDomainConfig(
    @SerializedName("interceptDomainList")
    private val interceptDomainList: MutableList<String>,
    @SerializedName("version")
    private val version: String
) : BaseResult() {
    override fun toString(): String {
        return toJson()
    }


}
