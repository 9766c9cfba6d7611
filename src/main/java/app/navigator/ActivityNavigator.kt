package app.navigator

import android.app.Activity
import android.content.Intent
import app.param.ParamExtractor
import com.dalveren.sdk.modules.ui.navigator.NavigationPath
import com.dalveren.sdk.modules.ui.navigator.NavigationUtil
import com.dalveren.sdk.modules.ui.navigator.NavigatorModule
import com.dalveren.sdk.modules.ui.navigator.options.PushOption
import com.google.gson.JsonObject

/**
 * Routes a navigation request either to a native screen via an intent or to the RouteHandler; it
 * never opens the URL itself.
 */
class ActivityNavigator(val provider: RouteHandler) : NavigatorModule {
    /**
     * Delegates with PushOption.defaultOption() as the option, so this entry point follows the same counting
     * rule as navigateWithPushOption.
     */
    override fun open(activity: Activity?, path: NavigationPath?, data: JsonObject?) {
        navigateWithPushOption(activity, path, data, PushOption.defaultOption())
    }

    fun navigateWithPushOption(
        activity: Activity?,
        path: NavigationPath?,
        data: JsonObject?,
        option: PushOption?
    ) {
        // A null option, or a null from getSkipCount(), counts as 0, so the call falls through to a real
        // navigation.
        val remaining = option?.getSkipCount() ?: 0
        // With a count of 1 or more nothing opens; setSkipCount receives the count minus one. With a count of
        // 3, setSkipCount gets 2 and this call is swallowed.
        if (remaining >= 1) {
            // 不跳转，只调整次数
            option?.setSkipCount(remaining -1)
        } else {
            navigate(activity, path, data)
        }
    }

    /**
     * The branches are checked in order and the first match returns. A hasActivity() path with a null
     * activity falls through to the hasUrl() check.
     */
    fun navigate(activity: Activity?, path: NavigationPath?, data: JsonObject?) {
        // 优先原生页面
        if (path?.hasActivity() == true && activity != null) {
            val intent = NavigationUtil.buildIntent(activity, path.getActivityName(), data)
            // The result comes back with request code 1021. onActivityResult below is empty, so
            // this class does not act on it.
            activity.startActivityForResult(intent, 1021)
            return
        }

        // 交给 provider 打开链接
        if (path?.hasUrl() == true) {
            // When data is null, or extraction yields null, an empty ChatMessage is sent, so
            // openUrl always gets a non-null message.
            val chatMessage = data?.let { ParamExtractor.extract(it, ChatMessage::class.java) } ?: ChatMessage()
            provider.openUrl(activity, chatMessage, path.getUrl())
            return
        }

        // Runs only when neither branch matched. A null path makes this a no-op.
        path?.logNothingToOpen()
    }

    override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {

    }
}
