/*
 * Checks that the RenreRen app is installed with a matching signing certificate and exposes a
 * linking gateway, then routes an order request on the result. Results are pairs of a gateway
 * activity name and a code, labelled by the log lines: 0 success, 2 not installed, 3 version too
 * low (no gateway found), 6 signature invalid. launchRenreRen calls findRenreRenApp, which calls
 * getRenreRenVersionCode and then, for linking, findLinkingGateway.
 */
package renreren.launcher

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import renreren.sdk.core.RenrerenLog
import renreren.sdk.core.RenrerenPrefs
import renreren.sdk.core.resolveActivity
import com.renreren.sdk.v2.activity.RenreRenInstallationActivity
import com.renreren.sdk.v2.activity.MerchantGatewayActivity
import com.renreren.sdk.v2.request.OrderRequest

object RenreRenLauncher {

/**
 * Returns the installed RenreRen app's version code, or 65535 when none of its signatures matches.
 */
@SuppressLint("PackageManagerGetSignatures", "WrongConstant")
@Throws(PackageManager.NameNotFoundException::class)
fun getRenreRenVersionCode(pm: PackageManager): Int {
    val versionCode = pm.getPackageInfo("com.beeasy.toppay", 0).versionCode
    // Flag 64 is PackageManager.GET_SIGNATURES; a missing package throws NameNotFoundException
    // earlier, from the first lookup.
    val signatures = pm.getPackageInfo("com.beeasy.toppay", 64).signatures
    for (signature in signatures) {
        if (signature.hashCode() == 971237025) {
            return versionCode
        }
    }
    return 65535
}

fun findLinkingGateway(pm: PackageManager, versionCode: Int): Pair<String?, Int> {
    val intent = Intent()
    intent.action = "renreren.app.gateway.ACTION.LINKING"
    val list: List<ResolveInfo>? = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
    val pair: Pair<String?, Int>
    if (list != null && list.size != 0) {
        // Only the first resolved activity is used, and its name is saved to prefs before success
        // is returned.
        RenrerenPrefs.save(gatewayActivity = list[0].activityInfo.name)
        RenrerenLog.log("RenreRenSdk.findLinkingGateway() - RESULT_SUCCESS")
        pair = list[0].activityInfo.name to 0
    } else {
        RenrerenLog.log("RenreRenSdk.findLinkingGateway() - ERROR_RENREREN_APP_VERSION_TOO_LOW")
        pair = null to 3
    }
    return pair
}

@SuppressLint("PackageManagerGetSignatures")
fun findRenreRenApp(activity: Activity, isForLinking: Boolean): Pair<String?, Int> {
    val applicationContext: Context = activity.applicationContext
    val pm = applicationContext.packageManager
    val versionCode: Int
    try {
        versionCode = getRenreRenVersionCode(pm)
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        RenrerenLog.log("RenreRenSdk.findRenreRenApp() - ERROR_RENREREN_APP_NOT_INSTALLED")
        return null to 2
    }
    // 65535 is the value getRenreRenVersionCode returns when no signature hash matches.
    if (versionCode == 65535) {
        RenrerenLog.log("RenreRenSdk.findRenreRenApp() - ERROR_RENREREN_SIGNATURE_INVALID")
        return null to 6
    }
    // Without linking, a verified install counts as success with no gateway name.
    if (isForLinking) {
        return findLinkingGateway(pm, versionCode)
    }
    RenrerenLog.log("RenreRenSdk.findRenreRenApp() - RESULT_SUCCESS")
    return null to 0
}

internal fun <T : Any> launchRenreRen(activityOrFragment: T, request: OrderRequest) {
    val context: Activity = activityOrFragment.resolveActivity() ?: throw NullPointerException()
    val errorCode = findRenreRenApp(context, true).second
    // Codes 2 and 3 open the installation screen with only the token and distinct bufferSize
    // values, 4097 or 4098. Code 0 starts the gateway with the full request. Code 6 starts
    // nothing.
    when (errorCode) {
        // RenreRen app not installed
        2 -> {
            RenreRenInstallationActivity.start(
                activityOrFragment,
                OrderRequest(token = request.token, bufferSize = 4097)
            )
        }
        // RenreRen app version too low
        3 -> {
            RenreRenInstallationActivity.start(
                activityOrFragment,
                OrderRequest(token = request.token, bufferSize = 4098)
            )
        }
        0 -> {
            MerchantGatewayActivity.start(context, request)
        }
    }
}
}
