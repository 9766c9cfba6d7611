/*
 * Lets JavaScript show and hide a loading indicator through a React Native module registered as
 * GAProgress. The helper that does the drawing is created in initHelper, from a view that the
 * injected factory builds with the host's context. showLoading decodes its JSON before moving to
 * the UI thread. Both calls then check the reactTag, look up the current activity and pass the
 * helper a PromiseResolver around the caller's promise. A tag mismatch or a missing activity
 * rejects the promise with a fixed code instead.
 */
package com.dalveren.addon.progress.bridge.react;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.module.annotations.ReactModule;
import com.dalveren.react.sdk.activity.IReactHost;
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver;
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModule;

import app.bridge.JsonBridge;

import progressview.ProgressView;

import progresshelper.ProgressHelper;

import progressmodel.LoadingInfo;

@ReactModule(name = RNProgressModule.NAME)
public class RNProgressModule extends ReactBaseModule<ProgressHelper>
{
    public static final String NAME = "GAProgress";

    @NonNull
    @Override
    public String getName()
    {
        return NAME;
    }

    /**
     * Set once in the constructor and read only by initHelper, so the factory must be non-null
     * before the helper is first built.
     */
    private final ProgressView.Factory mFactory;

    public RNProgressModule(@NonNull ReactApplicationContext reactContext, ProgressView.Factory factory)
    {
        super(reactContext);
        mFactory = factory;
    }

    @Override
    public ProgressHelper initHelper(IReactHost host)
    {
        // The factory's init gets the host's context, not the application context held by this
        // module, and ProgressHelper wraps whatever view it returns.
        return new ProgressHelper(mFactory.init(host.getContext()));
    }

    @ReactMethod
    public void showLoading(int reactTag, String loadingJson, Promise promise)
    {
        // The JSON is decoded on the calling thread, before the hop to the UI thread; the runnable
        // then only reads the captured final value.
        final LoadingInfo loadingInfo = JsonBridge.codec.fromJson(loadingJson, LoadingInfo.class);
        // The activity lookup and the helper call run inside this UI-thread task, so the method
        // returns before the promise settles.
        UiThreadUtil.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Only a matching reactTag reaches the helper; on a mismatch, or when no activity
                // is attached, the promise is rejected.
                if (isMatchingReactTag(reactTag))
                {
                    Activity activity = getCurrentActivity();
                    if (activity != null)
                    {
                        getHelper().show(activity, getReactApplicationContext(), loadingInfo,
                                new PromiseResolver<>(promise));
                    }
                    else
                    {
                        promise.reject("E_NO_ACTIVITY", "No activity is attached");
                    }
                }
                else
                {
                    promise.reject("E_TAG_MISMATCH", "reactTag does not match");
                }
            }
        });
    }

    @ReactMethod
    public void hideLoading(int reactTag, Promise promise)
    {
        UiThreadUtil.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (isMatchingReactTag(reactTag))
                {
                    Activity activity = getCurrentActivity();
                    if (activity != null)
                    {
                        // Hiding takes no JSON; the helper receives the reactTag itself, after the
                        // same tag and activity checks as showLoading, with the same rejection
                        // codes.
                        getHelper().hide(activity, getReactApplicationContext(), reactTag,
                                new PromiseResolver<>(promise));
                    }
                    else
                    {
                        promise.reject("E_NO_ACTIVITY", "No activity is attached");
                    }
                }
                else
                {
                    promise.reject("E_TAG_MISMATCH", "reactTag does not match");
                }
            }
        });
    }
}
