package com.dalveren.react.sdk.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.multi.MultiBundleLoader;
import com.dalveren.react.sdk.reactmanager.ReactRuntime;
import com.facebook.react.ReactRootView;

/**
 * The SDK's default React page: shows the module named in its intent from that module's app runtime.
 */
public class BaseReactActivity extends AbsPluginActivity {
    private ReactRootView rootView;
    private ReactRuntime runtime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String moduleName = getIntent().getStringExtra(EXTRA_MODULE_NAME);
        runtime = moduleName == null ? null : ReactSDK.INSTANCE.forkReactRuntime(MultiBundleLoader.getAppName(moduleName));
        if (runtime == null || runtime.getInstanceManager() == null) {
            finish();
            return;
        }
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        Bundle props = new Bundle();
        props.putString(EXTRA_PROPS_STRING, getIntent().getStringExtra(EXTRA_PROPS_STRING));
        rootView = new ReactRootView(this);
        rootView.startReactApplication(runtime.getInstanceManager(), moduleName, props);
        container.addView(rootView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (runtime != null) runtime.getInstanceManager().onHostResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (runtime != null) runtime.getInstanceManager().onHostPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rootView != null) rootView.unmountReactApplication();
        if (runtime != null) runtime.getInstanceManager().onHostDestroy(this);
    }
}
