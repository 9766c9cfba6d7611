/*
 * Handles the action named getAppInfo by responding with provider.getAppInfo(); the Void request
 * has no content and is ignored.
 */
package app.info2

import android.content.Context
import app.json.holder.WebViewHandler
import app.update.AppChecker
import appinfo.AppInfo

class AppInfoTask(context: Context, val provider: AppChecker) :
    WebViewHandler<Void, AppInfo>(context, Void::class.java, AppInfo::class.java) {

    override fun getActionName(): String = "getAppInfo"

    override fun handle(request: Void?) = respond(provider.getAppInfo())
}
