/*
 * Interface whose default methods carry the login screen's shared behaviour: choosing mock or real
 * login, hooks for activity start and loaded backup data, and copying diagnostic driver info to
 * the clipboard. Implementers may override any method, and the two hooks do nothing by default.
 */
package app.driver.core

import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.annotation.MainThread
import app.login2.LoginBackupData
import app.services.SpearServiceLoader
import appstate.AppContextHolder
import com.dalveren.android.base.common.Secret
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.login.LoginConst
import com.dalveren.foody.driver.login.ui.LoginActivity
import com.dalveren.foody.driver.login.ui.Utils
import com.dalveren.foody.driver.login.viewmodule.LoginViewModule
import com.dalveren.foody.driver.widgets.ToastUtil

// 登录操作接口
 interface LoginActions {
    // 开始登录时相关的实现
    fun handleLogin(activity: LoginActivity, vm: LoginViewModule) {
        // The mock path is taken only when Utils.isEnabled() returns true; otherwise the view
        // model runs the real login.
        if (Utils.isEnabled()) {
            vm.startMockLogin(activity)
        } else {
            vm.execLogin(activity)
        }
    }

    fun onActivityStart(activity: LoginActivity){

    }

    /**
     * Meant to be called on the main thread with the restored backup data; the default ignores it.
     */
    @MainThread
    fun onDataLoaded(activity: Activity, data: LoginBackupData){

    }

    /**
     * Returns silently when no clipboard service is available. Otherwise it copies user_id,
     * device_id and rn_bundle_version as key=value pairs joined by &, where a null bundle info
     * appears as the text null, and then shows a toast.
     */
    fun copyDriverInfo(activity:LoginActivity) {
        val cm = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
                ?: return
        val deviceId = Secret
            .getDeviceIdWithCache(AppContextHolder.getContext().getApplicationContext() as Application)
        val rnBundleVersion =
            SpearServiceLoader.getService(IReactService::class.java)?.bundleInfo
        val clip = ClipData.newPlainText(
            "DriverInfo",
            "user_id=" + LoginConst
                .latestMockLoginDriverId + "&device_id=" + deviceId + "&rn_bundle_version=" + rnBundleVersion
        )
        cm.setPrimaryClip(clip)
        ToastUtil.showResToast(activity, R.string.pasted, 0)
    }
 }
