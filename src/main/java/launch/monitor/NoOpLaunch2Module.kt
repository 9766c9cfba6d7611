/*
 * Implements Launch2ModuleApi with every callback left empty. Lifecycle, touch and key, endpoint,
 * page, report and extra-info calls are accepted and discarded. It can stand wherever a
 * Launch2ModuleApi is required but no launch measurement should happen, since it stores nothing
 * and reports nothing.
 */
package launch.monitor

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.KeyEvent
import android.view.MotionEvent
import com.dalveren.luban.api.launch2.Launch2ModuleApi

class NoOpLaunch2Module : Launch2ModuleApi {

    /**
     * The attach and creation timestamps passed in are dropped; no timing is derived from them.
     */
    override fun onAppAttachStart(context: Context, appAttachStartTimestamp: Long, appNewTimestamp: Long) {

    }

    override fun onAppAttachEnd(context: Context) {
    }


    override fun onAppOnCreateStart(application: Application) {

    }

    override fun onAppOnCreateEnd(application: Application) {

    }

    override fun onActivityReportFullyDrawn(activity: Activity) {
    }


    override fun onActivityEnterAnimationComplete(activity: Activity) {
    }


    override fun onTouchEvent(activity: Activity, event: MotionEvent) {
    }

    override fun onKeyDown(activity: Activity, keyCode: Int, event: KeyEvent) {
    }

    override fun dispatchTouchEvent(activity: Activity, ev: MotionEvent) {
    }

    override fun dispatchKeyEvent(activity: Activity, event: KeyEvent) {
    }

    override fun setLaunch2Endpoint(businessId: String, endpoint: Long) {

    }

    override fun setLaunch2Page(businessId: String) {
    }

    /**
     * A null activity and any source value are accepted and have no effect.
     */
    override fun reportNow(activity: Activity?, source: Int) {
    }

    override fun setExtraInfo1(info: Map<String, Any>) {
    }

    override fun setExtraInfo2(info: Map<String, Any>) {
    }


}
