/*
 * Holds one integer that Gson writes under the key "status".
 */
package app.result

import com.google.gson.annotations.SerializedName

class StatusWrapper constructor(status: Int) {
    @SerializedName("status")
    private var status:Int = status
}
