package runtimepermission

import android.app.Activity
import androidx.annotation.StringRes
import pub.devrel.easypermissions.PermissionRequest

/** A permission request with the rationale dialog's message and button texts. */
class PermissionDialog private constructor(internal val request: PermissionRequest) {

    class PermissionDialogBuilder(activity: Activity, requestCode: Int, vararg permissions: String) {
        private val builder = PermissionRequest.Builder(activity, requestCode, *permissions)

        fun message(@StringRes resId: Int) = apply { builder.setRationale(resId) }

        fun positiveButton(@StringRes resId: Int) = apply { builder.setPositiveButtonText(resId) }

        fun negativeButton(@StringRes resId: Int) = apply { builder.setNegativeButtonText(resId) }

        fun build() = PermissionDialog(builder.build())
    }
}
