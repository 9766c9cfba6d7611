package com.dalveren.android.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import appstate.AppContextHolder;

import com.tencent.mmkv.MMKV;

import com.dalveren.foody.driver.global.init.tasks.HybridInitTask;
import com.dalveren.foody.driver.id.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The common web container with HybridInitTask's config: its whitelist, error view and URL interceptors. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HybridActivityTest {

    private HybridActivity open(String url) {
        AppContextHolder.Companion.init(RuntimeEnvironment.getApplication());
        MMKV.initialize(RuntimeEnvironment.getApplication());
        HybridInitTask.INSTANCE.run();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HybridActivity.class).putExtra("url", url);
        HybridActivity activity = Robolectric.buildActivity(HybridActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aPageOffTheWhitelistIsNotLoadedAndTheErrorViewShows() {
        // e=1: the default error view (the config's whitelist is empty here)
        HybridActivity activity = open("https://elsewhere.example.test/help?e=1");

        View error = (View) activity.findViewById(R.id.retryButton).getParent();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(null, activity.getMWebView().getUrl());
    }

    @Test
    public void aTelLinkOpensTheDialerAndAWebLinkLoadsInThePage() {
        HybridActivity activity = open("https://elsewhere.example.test/help?e=0");

        assertTrue(activity.shouldOverrideUrlLoading(activity.getMWebView(), "tel:0812345"));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0812345", dial.getDataString());

        assertFalse(activity.shouldOverrideUrlLoading(activity.getMWebView(), "https://elsewhere.example.test/faq"));
    }
}
