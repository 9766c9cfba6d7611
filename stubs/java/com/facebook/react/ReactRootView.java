// Stand-in for React Native's ReactRootView (a renderer: the JS side that would lay out the page is not on the
// JVM). It attaches to the stand-in ReactInstanceManager, tells "JS" to run the module (logged by the context)
// and shows the module's name as plain text in place of the rendered page.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.react.bridge.JvmReactContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ReactRootViewTagGenerator;

public class ReactRootView extends FrameLayout {
    private ReactInstanceManager mReactInstanceManager;
    private String mJSModuleName;
    private Bundle mAppProperties;
    private int mRootViewTag;
    private TextView mLabel;

    public ReactRootView(Context context) {
        super(context);
    }

    public ReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startReactApplication(ReactInstanceManager manager, String moduleName) {
        startReactApplication(manager, moduleName, null);
    }

    public void startReactApplication(ReactInstanceManager manager, String moduleName, Bundle initialProperties) {
        mReactInstanceManager = manager;
        mJSModuleName = moduleName;
        mAppProperties = initialProperties;
        mRootViewTag = ReactRootViewTagGenerator.getNextRootViewTag();
        if (mLabel == null) {
            mLabel = new TextView(getContext());
            addView(mLabel);
        }
        mLabel.setText(moduleName);
        manager.createReactContextInBackground();
        manager.attachRootView(this);
    }

    public void runApplication() {
        ReactContext context = mReactInstanceManager == null ? null : mReactInstanceManager.getCurrentReactContext();
        if (context instanceof JvmReactContext) {
            ((JvmReactContext) context).logJsCall("AppRegistry", "runApplication", mJSModuleName, mRootViewTag,
                    mAppProperties == null ? null : mAppProperties.getString("propsString"));
        }
    }

    public void unmountReactApplication() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.detachRootView(this);
            mReactInstanceManager = null;
        }
    }

    public String getJSModuleName() {
        return mJSModuleName;
    }

    public Bundle getAppProperties() {
        return mAppProperties;
    }

    public void setAppProperties(Bundle appProperties) {
        mAppProperties = appProperties;
    }

    public int getRootViewTag() {
        return mRootViewTag;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return mReactInstanceManager;
    }
}
