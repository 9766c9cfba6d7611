/*
 * Process-wide singleton that sets the SDK up once and routes auth, contacts and liveness calls.
 * Both init overloads claim the AtomicBoolean mInit with getAndSet, so only the first one to get
 * through runs initInner. initInner registers fallback factories for three interfaces in
 * ProxyRegistry, marks SdkEnv ready, resets AuthManager and finally initializes the LivenessCheck
 * proxy. Most auth methods wrap the caller's callback in a CallbackWrapper with a numeric code and
 * a label, then delegate to AuthManager. Contacts and liveness calls go through ProxyRegistry, and
 * only startLivenessCheck checks that init has run.
 */
package com.dalveren.dalnezo

import android.app.Activity
import android.content.Context
import app.auth.AuthManager
import app.auth2.CallbackWrapper
import app.core.services.AppComponents
import app.contacts.ContactLoader
import app.contacts.UserListCallback
import app.defaults.DefaultContactManager
import app.defaults.DefaultLivenessCheck
import app.log5.SppLog
import app.permit.AccessPolicy
import app.permit.AllowAllPolicy
import app.proxy.Factory
import app.proxy.ProxyRegistry
import com.dalveren.dalnezo.auth.auth.model.param.BiometricGuideInfo
import com.dalveren.dalnezo.auth.auth.model.param.ChangePasswordResult
import com.dalveren.dalnezo.auth.auth.model.param.ForgetPasswordResult
import com.dalveren.dalnezo.auth.auth.model.param.ICallback
import com.dalveren.dalnezo.auth.auth.model.param.IsPasswordSetResult
import com.dalveren.dalnezo.auth.auth.model.param.VerifyInfo
import com.dalveren.dalnezo.auth.auth.model.param.VerifyResult
import com.dalveren.dalnezo.auth.biometric.model.bean.BiometricOpenInfo
import com.dalveren.dalnezo.auth.biometric.model.bean.IsOpenedResult
import com.dalveren.dalnezo.auth.biometric.model.param.CloseResult
import com.dalveren.dalnezo.auth.biometric.model.param.GuideResult
import com.dalveren.dalnezo.auth.biometric.model.param.OpenResult
import com.dalveren.dalnezo.auth.biometric.model.type.BiometricType
import com.dalveren.dalnezo.auth.password.model.param.SetPasswordResult
import com.ixbevo.basesdk.SdkEnv
import com.ixbevo.basesdk.ShopeePayBaseSDK
import com.ixbevo.basesdk.api.livenesscheck.APALivenessCheckSkipConfig
import com.ixbevo.basesdk.api.livenesscheck.ILivenessCheckResultCallback
import liveness.LivenessCheck
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The constructor is private, so the single instance is reached through get() or mgr.
 */
class ShopeePayManager private constructor() {

    companion object {
        private const val TAG = "ShopeePayManager"
        /**
         * Kotlin's default lazy mode synchronizes creation, so every thread gets the same
         * instance.
         */
        val mgr by lazy {
            ShopeePayManager()
        }

        @JvmStatic
        fun get(): ShopeePayManager = mgr
    }

    /**
     * Set to true by the first init call that claims it, and nothing in this class resets it.
     * checkInit reads it.
     */
    private val mInit = AtomicBoolean(false)

    /**
     * Of the public methods, only startLivenessCheck calls this, so the other operations do not
     * throw before init.
     */
    private fun checkInit() {
        if (!mInit.get()) {
            throw RuntimeException("Please init the sdk first!")
        }
    }

    /**
     * The fallbacks are registered first, before the LivenessCheck proxy is looked up on the last
     * line.
     */
    private fun initInner(context: Context) {
        initRegistry()
        val appTracker = SdkEnv.getInstance()
        appTracker.markReady()
        AuthManager.getInstance().reset()
        ProxyRegistry.getProxy(LivenessCheck::class.java).init(context)
    }

    /**
     * This and the next two classes adapt a lambda to Factory. Each create() runs the lambda
     * again, so each call builds a new object.
     */
    private class FunctionFactoryOne(private val function: () -> AccessPolicy) :
        Factory<AccessPolicy> {
        override fun create() = function()
    }

    private class FunctionFactoryTwo(private val function: () -> LivenessCheck) :
        Factory<LivenessCheck> {
        override fun create() = function()
    }

    private class FunctionFactoryThree(private val function: () -> ContactLoader) :
        Factory<ContactLoader> {
        override fun create() = function()
    }

    private fun initRegistry() {
        ProxyRegistry.registerFallback(AccessPolicy::class.java,
            FunctionFactoryOne(function = { AllowAllPolicy() }))
        ProxyRegistry.registerFallback(LivenessCheck::class.java,
            FunctionFactoryTwo(function = { DefaultLivenessCheck() }))
        ProxyRegistry.registerFallback(ContactLoader::class.java,
            FunctionFactoryThree(function = { DefaultContactManager() }))
    }

    /**
     * The CallbackWrapper codes follow the pattern 20x001, one per operation: verify 200001,
     * set_pin 201001, change_pin 202001, forget_pin 203001, is_biometric_open 204001,
     * open_biometric 205001.
     */
    fun changePassword(activity: Activity,
                       call: ICallback<ChangePasswordResult>) {
        val cb = CallbackWrapper(
            202001,
            "change_pin",
            call)

        AuthManager.getInstance().changePassword(activity, cb)
    }

    fun forgetPassword(activity: Activity,
                       call: ICallback<ForgetPasswordResult>) {
        val cb = CallbackWrapper(
            203001,
            "forget_pin",
            call)

        AuthManager.getInstance().forgetPassword(activity, cb)
    }

    fun getContactList(
        context: Context,
        callback: UserListCallback
    ) {
        ProxyRegistry.getProxy(ContactLoader::class.java)
            .load(context, callback)
    }

    fun getSdkVersion() = "1.22.2"

    /**
     * getAndSet claims the flag atomically. Because the flag is set before ShopeePayBaseSDK.init
     * runs, any later call to either overload logs a warning and returns, even if this call
     * throws.
     */
    fun init(context: Context, factory: AppComponents) {
        if (mInit.getAndSet(true)) {
            SppLog.warn(TAG, "ShopeePayManager already init.")
            return
        }

        ShopeePayBaseSDK.init(context, factory)

        initInner(context)
    }

    /**
     * The context parameter is not passed on, since AuthManager.isBiometricOpened takes only the
     * wrapped callback.
     */
    fun isBiometricOpen(context: Context,
                        callBack: ICallback<IsOpenedResult>) {
        val cb = CallbackWrapper(
            204001,
            "is_biometric_open",
            callBack)

        AuthManager.getInstance().isBiometricOpened(cb)
    }

    fun openBiometric(activity: Activity,
                      info: BiometricOpenInfo,
                      callBack: ICallback<OpenResult>) {
        val cb = CallbackWrapper(
            205001,
            "open_biometric",
            callBack
        )

        AuthManager.getInstance().openBiometric(activity, info, cb)
    }

    fun setPassword(activity: Activity, call: ICallback<SetPasswordResult>) {
        val cb = CallbackWrapper(
            201001,
            "set_pin",
            call)

        AuthManager.getInstance().setPassword(activity, cb)
    }

    fun startLivenessCheck(
        activity: Activity, skipConfig: APALivenessCheckSkipConfig,
        callback: ILivenessCheckResultCallback
    ) {
        checkInit()
        ProxyRegistry.getProxy(LivenessCheck::class.java).startLivenessCheck(activity, skipConfig, callback)
    }

    fun verify(
        activity: Activity,
        info: VerifyInfo,
        callback: ICallback<VerifyResult>
    ) {
        // verify is the only wrapper that also gets a map, which carries the VerifyInfo under the
        // key "verifyInfo".
        val cb = CallbackWrapper(
            200001,
            "verify",
            callback,
            mapOf("verifyInfo" to info)
        )
        AuthManager.getInstance().verify(activity, info, cb)
    }

    /**
     * If the base SDK is not initialized yet, this does nothing and leaves mInit false, so a later
     * init(context, factory) still runs. Otherwise it claims mInit and updates the base SDK's
     * context instead of initializing it again.
     */
    fun init(context: Context) {
        val isInitialized = ShopeePayBaseSDK.isInitialized()
        if (isInitialized) {
            if (mInit.getAndSet(true)) {
                SppLog.warn(TAG, "ShopeePayManager already init.")
                return
            }
            ShopeePayBaseSDK.updateContext(context)
            initInner(context)
        }
    }

    /**
     * This and the following auth methods pass the caller's callback straight to AuthManager,
     * without a CallbackWrapper.
     */
    fun closeBiometric(callBack: ICallback<CloseResult>) {
        AuthManager.getInstance().closeBiometric(callBack)
    }

    @BiometricType
    fun getBiometricType(context: Context): Int {
        return AuthManager.getInstance().biometricType
    }

    fun guideToOpenBiometric(activity: Activity,
                             info: BiometricGuideInfo,
                             callBack: ICallback<GuideResult>) {
        AuthManager.getInstance().guideBiometric(activity, info, callBack)
    }

    fun isPasswordSet(call: ICallback<IsPasswordSetResult>) {
        AuthManager.getInstance().isPasswordSet(call)
    }

    fun setDebug(isDebug: Boolean) {
        ShopeePayBaseSDK.setDebugMode(isDebug)
    }
}
