/*
 * Holds importance details for a process, serialised with Gson. A value of -1 or an empty string
 * means the field was not filled. my_pid records the pid of whichever process constructs the
 * object.
 */
package app.launch3

import android.os.Process
import com.google.gson.annotations.SerializedName

data class AppProcessInfo(
        @SerializedName("importance")
        var importance: Int = -1,
        @SerializedName("importance_reason_code")
        var importanceReasonCode: Int = -1,
        @SerializedName("importance_reason_pid")
        var importanceReasonPid: Int = -1,
        @SerializedName("importance_reason_component")
        var importanceReasonComponent: String = "",
        @SerializedName("pid")
        var pid: Int = -1,
        @SerializedName("my_pid")
        var my_pid: Int = Process.myPid(),
)
