/*
 * Hosts one React Native page inside an Android activity. onCreate finds the page's app record,
 * forks a React runtime for it and asks that runtime to load its main bundle. Only after the load
 * succeeds is a ReactRootView built, mounted into the subclass's container and started with the
 * page's module name and props. Lifecycle, back, new-intent, activity-result and key events go to
 * the runtime's instance manager when it exists. Three posted notifiers report first appearance,
 * reappearance and disappearance, using the mHasAppeared and mIsResume flags that onResume,
 * onPause and the bundle callback share.
 */
package com.dalveren.react.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.dalveren.react.lifecycle.FoodyReactPageEventHandler;
import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.activity.IReactHost;
import com.dalveren.react.sdk.activity.ReactActivityData;
import com.dalveren.react.sdk.activity.lifecycle.IReactLifecycleManager;
import com.dalveren.react.sdk.activity.lifecycle.ReactActivityLifecycleNotifier;
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper;
import com.dalveren.react.sdk.log.RNLog;
import com.dalveren.react.sdk.multi.MultiBundleLoader;
import com.dalveren.react.sdk.packagemanager.app.AppRecord;
import com.dalveren.react.sdk.reactmanager.ReactRuntime;
import com.dalveren.react.sdk.util.ReactPermissionUtil;
import com.dalveren.react.view.StatusBarAdjustResizeInputDelegate;

import java.util.HashMap;
import java.util.List;

import javax.annotation.Nullable;

import com.google.gson.JsonObject;

import app.json4.GsonHolder;
import app.json4.IntentFactory;

import app.navigation2.NavigationTarget;

import app.permission.PermissionCallbacks;
import app.permission.PermissionManager;

/**
 * Subclasses supply the layout through provideContentView and the FrameLayout to mount into
 * through provideReactContainer. The hooks beforeMainBundleLoaded, beforeRenderReact,
 * initContainer and beforeRenderDestroy are empty here and run at fixed points in the lifecycle.
 */
public abstract class BaseRealReactActivity extends AppCompatActivity implements DefaultHardwareBackBtnHandler,
        PermissionManager, IReactHost, IReactLifecycleManager, NavigationTarget<ReactActivityData> {

    /**
     * Null until startReactApplication runs and null again after onDestroy. getViewRef and
     * getReactTag read it, so notifiers are posted only while the page is rendered.
     */
    public ReactRootView mReactRootView;
    /**
     * Set by initReactIfNeed in onCreate. If that fails, the activity finishes and this stays
     * null.
     */
    private ReactRuntime reactRuntime;
    public static final String PUSH_DATA_KEY = "PUSH_DATA_KEY";
    public final static String MODULE_NAME = "moduleName";



    public FrameLayout mContainer;
    /**
     * Holds the concrete subclass name, so log lines from different page types can be told apart.
     */
    private final String TAG = "BaseReactActivity_" + getClass().getSimpleName();
    /**
     * Keyed by module name. putHelper replaces an existing helper for the same module, and
     * getHelper returns null for a module never put.
     */
    private HashMap<String, ReactBaseModuleHelper> mHelperMap = new HashMap<>();
    private PermissionCallbacks mPermissionHandler = new PermissionCallbacks();
    private FoodyReactPageEventHandler foodyReactPageEventHandler;

    private ReactActivityLifecycleNotifier mAppearNotifier;
    private ReactActivityLifecycleNotifier mReappearNotifier;
    private ReactActivityLifecycleNotifier mDisappearNotifier;
    /**
     * Separates the first appearance (viewWillAppear) from later ones (viewWillReappear). It is
     * set either in notifyViewAppear or by the bundle callback when the page renders while already
     * resumed.
     */
    private boolean mHasAppeared = false;
    /**
     * True between onResume and onPause. A bundle that finishes loading later uses it to decide
     * whether to send the first appear event and resume the status bar delegate.
     */
    private boolean mIsResume = false;

    public StatusBarAdjustResizeInputDelegate statusBar = null;

    public abstract FrameLayout provideReactContainer();



    public void beforeRenderReact() {

    }


    public void beforeRenderDestroy() {

    }

    /**
     * Returns false when no app record is found or the SDK cannot fork a runtime for the record's
     * name; onCreate then finishes the activity.
     */
    private boolean initReactIfNeed() {
        AppRecord appRecord = getAppRecord();
        if (appRecord == null) {
            RNLog.w(TAG, "get appRecord null");
            return false;
        }
        reactRuntime = ReactSDK.INSTANCE.forkReactRuntime(appRecord.getName());
        if (reactRuntime == null) {
            RNLog.w(TAG, "get reactRuntime null appName: " + appRecord.getName());
            return false;
        }

        return true;
    }

    public void initContainer() {
    }

    /**
     * Does nothing until the main bundle has loaded and the root view exists, because the
     * notifiers are posted to that view's message queue and so run after the current lifecycle
     * callback returns.
     */
    private void notifyViewAppear(boolean isAppear) {
        if (!reactRuntime.isLoadMainBundleSuccess()) {
            return;
        }
        if (getViewRef() != null) {
            if (isAppear) {
                if (!mHasAppeared) {
                    getViewRef().post(mAppearNotifier);
                    mHasAppeared = true;
                } else {
                    getViewRef().post(mReappearNotifier);
                }
            } else {
                getViewRef().post(mDisappearNotifier);
            }
        }
    }

    @Override
    public void checkAppPermissions(List<String> permissions, PermissionCallbacks.PermissionCallback callback) {
        RNLog.i(TAG, "checkAppPermissions");
        mPermissionHandler.checkPermissions(getApplicationContext(), permissions, callback);
    }

    public AppRecord getAppRecord() {
        // An app record passed directly in the intent wins. Otherwise the record is looked up by
        // the bundle name taken from the screen name.
        AppRecord appRecord = getIntent().getParcelableExtra("value_param_app_record");
        if (appRecord == null && getBundleNameFromRnPath() != null) {
            appRecord = ReactSDK.INSTANCE.getAppRecord(getBundleNameFromRnPath());
        }
        if (appRecord == null) {
           RNLog.e(TAG, "appRecord is null for " + getScreenName());
        }
        return appRecord;
    }

    @Nullable
    public String getBundleNameFromRnPath() {
        String screenName = getScreenName();
        if (TextUtils.isEmpty(screenName)) {
            return null;
        }

        String rnPath = screenName;
        // Index 1 is the second segment. For example, "/shop/home" splits into "", "shop", "home"
        // and gives "shop", while "shop/home" gives "home". A name without a slash yields a single
        // element and returns null.
        String[] paths = rnPath.split("[/]");

        if (paths != null && paths.length > 1) {
            return paths[1];
        }
        return null;
    }

    public ReactActivityData getParam() {
        return getActivityData();
    }

    @Override
    public @Nullable String getScreenName() {
        // The data is re-read from the intent on every call, so each log line that prints the
        // screen name parses it again.
        ReactActivityData param = getParam();
        if (param == null) {
            return null;
        }
        return param.getModuleName();
    }

    /**
     * The notifiers are created before anything is rendered, so notifyViewAppear and onDestroy
     * find them set once the root view exists. The subclass hooks run before the container is
     * fetched and the app is started.
     */
    public void initReactView() {
        mAppearNotifier = new ReactActivityLifecycleNotifier(this, "viewWillAppear");
        mReappearNotifier = new ReactActivityLifecycleNotifier(this, "viewWillReappear");
        mDisappearNotifier = new ReactActivityLifecycleNotifier(this, "viewDidDisappear");
        beforeRenderReact();
        mContainer = provideReactContainer();
        initContainer();
        startReactApplication();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        RNLog.i(TAG, "onActivityResult: pageName=%s, requestCode=%d, resultCode=%d", getScreenName(), requestCode, resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on only when an instance manager exists, so React modules waiting on an activity
        // result receive it.
        if (reactRuntime.getInstanceManager() != null) {
            reactRuntime.getInstanceManager().onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        RNLog.i(TAG, "onBackPressed: pageName=%s", getScreenName());
        if (reactRuntime.getInstanceManager() != null) {
            // The instance manager lets the JS side handle back first. When JS does not consume
            // it, control returns through invokeDefaultOnBackPressed.
            reactRuntime.getInstanceManager().onBackPressed();
        } else {
            invokeDefaultOnBackPressed();
        }
    }


    public void beforeMainBundleLoaded() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        RNLog.i(TAG, "onCreate: pageName=%s", getScreenName());
        super.onCreate(savedInstanceState);

        // Runs before setContentView and before the runtime is forked, so subclass work happens
        // ahead of both.
        beforeMainBundleLoaded();

        setContentView(provideContentView());
        // The content view is already set when the activity finishes here. onDestroy still runs
        // and must cope with a null runtime.
        if (!initReactIfNeed()) {
            finish();
            return;
        }

        // The page event handler is created only when the runtime already has an instance manager
        // at this point.
        if (reactRuntime.getInstanceManager() != null) {
            foodyReactPageEventHandler = new FoodyReactPageEventHandler(this, this, false, reactRuntime.getInstanceManager());
            foodyReactPageEventHandler.enable();
        }

        // The listener may run after onCreate has returned. For that reason it checks the
        // activity's state instead of assuming it.
        reactRuntime.loadMainBundle(new MultiBundleLoader.MainBundleLoaderListener() {
            @Override
            public void onFail(String errorMessage) {
                // finish only schedules teardown, so the log call after it still runs in this
                // callback.
                finish();
                RNLog.e(TAG, "loadMainBundle onFail, pageName=" + getScreenName(), new Exception(errorMessage));
            }

            @Override
            public void onLoadSuccess(boolean loadBefore) {
                RNLog.i(TAG, "loadMainBundle success: pageName=%s, loadedBeforeCall=%b",
                        getScreenName(), loadBefore);
                // A page left before the bundle loaded gets no root view that onDestroy would
                // have released.
                if (isDestroyed()) {
                    return;
                }
                initReactView();
                // onResume's notifyViewAppear posts nothing before the root view exists. So when
                // the bundle had to be loaded for this call and the activity is already resumed,
                // the first appear event is sent here instead.
                if (!loadBefore && !mHasAppeared && mIsResume && getViewRef() != null) {
                    getViewRef().post(mAppearNotifier);
                    mHasAppeared = true;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        RNLog.i(TAG, "onDestroy: pageName=%s", getScreenName());
        super.onDestroy();

        if (foodyReactPageEventHandler != null) {
            foodyReactPageEventHandler.disable();
        }

        // Unmounting releases the JS app bound to this root view. Nulling the field makes
        // getViewRef return null, so later notifyViewAppear calls post nothing.
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
        // Notifiers may still be queued on the view, so each one that exists is marked cancelled.
        if (mAppearNotifier != null) mAppearNotifier.setCancelled();
        if (mReappearNotifier != null) mReappearNotifier.setCancelled();
        if (mDisappearNotifier != null) mDisappearNotifier.setCancelled();
        beforeRenderDestroy();

        // Both null checks matter because onDestroy also follows the early finish in onCreate,
        // where no runtime was forked.
        if (reactRuntime != null && reactRuntime.getInstanceManager() != null) {
            reactRuntime.getInstanceManager().onHostDestroy(this);
        }

        if (statusBar != null) {
            statusBar.onDestroy();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key opens the React developer options dialog when an instance manager exists.
        // Every other key falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && reactRuntime.getInstanceManager() != null) {
            reactRuntime.getInstanceManager().showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNavigationResult(int requestCode, String resultCode, JsonObject result) {
        // The result JSON is attached to the reappear notifier, which carries it with the next
        // viewWillReappear post rather than sending it at once. Before initReactView this notifier
        // is null and the result is dropped.
        if (mReappearNotifier != null) {
            mReappearNotifier.setData(result.toString());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (reactRuntime.getInstanceManager() != null) {
            reactRuntime.getInstanceManager().onNewIntent(intent);
        } else {
            super.onNewIntent(intent);
        }
    }

    @Override
    public void onPause() {
        RNLog.i(TAG, "onPause: pageName=%s", getScreenName());
        super.onPause();
        // The flag is cleared first, so a bundle load finishing after this point does not send an
        // appear event. The disappear event is posted before the host is paused.
        mIsResume = false;
        if (reactRuntime.getInstanceManager() != null) {
            notifyViewAppear(false);
            reactRuntime.getInstanceManager().onHostPause();
        }

        if (statusBar != null) {
            statusBar.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        StringBuilder permissionLog = new StringBuilder();
        // Builds comma-separated "permission:result" pairs, for example
        // "android.permission.CAMERA:0,android.permission.RECORD_AUDIO:-1", where Android uses 0
        // for granted and -1 for denied.
        for (int i = 0; i < permissions.length; i++) {
            permissionLog.append(permissions[i])
                    .append(":")
                    .append(grantResults[i])
                    .append(i == permissions.length - 1 ? "" : ",");
        }
        RNLog.i(TAG, "onRequestPermissionsResult: requestCode=%d, permissionLog=%s", requestCode, permissionLog);
        mPermissionHandler.handleRequestResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        RNLog.i(TAG, "onResume: pageName=%s", getScreenName());
        super.onResume();
        mIsResume = true;
        // The host is resumed before the appear event is posted, so JS sees a resumed instance
        // when viewWillAppear arrives.
        if (reactRuntime.getInstanceManager() != null) {
            reactRuntime.getInstanceManager().onHostResume(this, this);
            notifyViewAppear(true);
        }

        if (statusBar != null) {
            statusBar.onResume();
        }
    }

    @Override
    public void onStart() {
        RNLog.i(TAG, "onStart: pageName=%s", getScreenName());
        super.onStart();
    }

    @Override
    public void onStop() {
        RNLog.i(TAG, "onStop: pageName=%s", getScreenName());
        super.onStop();
    }

    public abstract int provideContentView();

    @Override
    public void requestPermissions(List<String> permissions, String permissionDescription,
                                   PermissionCallbacks.PermissionCallback callback) {
        RNLog.i(TAG, "requestPermissions");
        mPermissionHandler.requestPermissions(this, permissions, permissionDescription, callback);
    }

    /**
     * Requires non-null page data, a container from provideReactContainer and a runtime whose
     * instance manager can start the app. The root view receives the module name plus an empty
     * "propsEvent" and the page's props string.
     */
    public void startReactApplication() {
        ReactActivityData param = getParam();

        Bundle bundle = new Bundle();
        bundle.putString("propsEvent", "");
        bundle.putString("propsString", param.getPropsString());
        mReactRootView = new ReactRootView(this);
        mReactRootView.startReactApplication(
                reactRuntime.getInstanceManager(),
                param.getModuleName(),
                bundle);
        mContainer.addView(mReactRootView);
        // The delegate is created only once the root view exists, so onResume and onPause skip it
        // until then.
        statusBar = new StatusBarAdjustResizeInputDelegate(this, mContainer, mReactRootView);
        // onResume may have run before the bundle loaded. In that case the new delegate is resumed
        // here to match the activity's state.
        if(mIsResume){
            statusBar.onResume();
        }
        // In dev mode an extra debug view is added on top of the root view, and tapping it opens
        // the developer options dialog.
        if (ReactSDK.INSTANCE.getDebugConfig().isDevMode()) {
            View v = ReactPermissionUtil.initDebugView(getContext());
            v.setOnClickListener(v1 -> reactRuntime.getInstanceManager().showDevOptionsDialog());
            mContainer.addView(v, v.getLayoutParams());
        }

    }

    public ReactActivityData getActivityData() {
        // pages opened by FoodyNavigateModule and SlcActivity carry their data as PUSH_DATA_KEY's JSON
        String pushData = getIntent().getStringExtra(PUSH_DATA_KEY);
        // Without that extra, the fields are read from the intent's extras. Either way each call
        // builds a new ReactActivityData.
        return pushData != null ? GsonHolder.gson.fromJson(pushData, ReactActivityData.class)
                : IntentFactory.fromIntent(getIntent(), ReactActivityData.class);
    }

    public FrameLayout getContainer() {
        return mContainer;
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public ReactBaseModuleHelper getHelper(String module) {
        return mHelperMap.get(module);
    }

    @Override
    public @Nullable
    ReactContext getReactContext() {
        // The context is null until the instance manager has finished creating it.
        return reactRuntime.getInstanceManager().getCurrentReactContext();
    }

    public ReactInstanceManager getReactInstanceManager() {
        return reactRuntime.getInstanceManager();
    }

    public ReactRuntime getReactRuntime() {
        return reactRuntime;
    }

    @Override
    public int getReactTag() {
        // Returns -1 when no root view is mounted, before rendering or after onDestroy.
        return mReactRootView != null ? mReactRootView.getRootViewTag() : -1;
    }

    @Override
    public @Nullable
    View getViewRef() {
        return mReactRootView;
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Used as the fallback when the instance manager hands a back press back to the activity.
        super.onBackPressed();
    }

    @Override
    public void putHelper(String module, ReactBaseModuleHelper helper) {
        mHelperMap.put(module, helper);
    }
}
