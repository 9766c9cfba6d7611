/*
 * Binds the templates fragment's views from an inflated root by looking up each view by id,
 * casting it and storing it in the fragment. It also attaches debounced click listeners that call
 * useTemplates, retry and back. unbind reverses this by clearing the fragment's view fields and
 * removing the three listeners, and it can run only once. The binding keeps the fragment and the
 * three clickable views between bind and unbind.
 */
package com.dalveren.sz.mediasdk.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.sz.mediasdk.widget.GradientProgressBar;
import com.dalveren.sz.mediasdk.widget.loading.SSZMediaLoadingView;

import com.dalveren.foody.driver.id.R;

import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

public class SSZTemplatesFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which later uses it to tell whether the bindings are already cleared.
     */
    public SSZTemplatesFragment fragment;

    /**
     * The clickable views are kept so unbind can remove their listeners after the fragment's
     * fields are cleared.
     */
    public View viewUse;

    public View viewRetry;

    public View viewBack;

    @UiThread
    public SSZTemplatesFragment_ViewBinding(final SSZTemplatesFragment fragment, View source) {
        this.fragment = fragment;
        fragment.vpTemplates = Utils.findRequiredViewAsType(source, R.id.vpTemplates, "field 'vpTemplates'", ViewPager.class);
        fragment.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", RobotoTextView.class);
        fragment.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", RobotoTextView.class);
        View view = Utils.findRequiredView(source, R.id.tvUse, "field 'tvUse' and method 'useTemplates'");
        fragment.tvUse = Utils.castView(view, R.id.tvUse, "field 'tvUse'", RobotoTextView.class);
        viewUse = view;
        // The debounced listener drops a quick second click, so a double tap calls useTemplates
        // once.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        fragment.useTemplates();
                    }
                });
        fragment.cvContainer = Utils.findRequiredViewAsType(source, R.id.cvContainer, "field 'cvContainer'", ConstraintLayout.class);
        fragment.gtProgress = Utils.findRequiredViewAsType(source, R.id.gtProgress, "field 'gtProgress'", GradientProgressBar.class);
        fragment.vErrorNetwork = Utils.findRequiredView(source, R.id.vErrorNetwork, "field 'vErrorNetwork'");
        fragment.tvTipNetworkError = Utils.findRequiredViewAsType(source, R.id.tvTipNetworkError, "field 'tvTipNetworkError'", RobotoTextView.class);
        fragment.tvTipNetworkCheck = Utils.findRequiredViewAsType(source, R.id.tvTipNetworkCheck, "field 'tvTipNetworkCheck'", RobotoTextView.class);
        View view1 = Utils.findRequiredView(source, R.id.tvRetry, "field 'tvRetry' and method 'retry'");
        fragment.tvRetry = Utils.castView(view1, R.id.tvRetry, "field 'tvRetry'", RobotoTextView.class);
        viewRetry = view1;
        // retry runs through the same debounced path as the use button.
        view1.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        fragment.retry();
                    }
                });
        fragment.loadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", SSZMediaLoadingView.class);
        fragment.clContainer = Utils.findRequiredViewAsType(source, R.id.clContainer, "field 'clContainer'", ConstraintLayout.class);
        View view2 = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'back'");
        fragment.ivBack = Utils.castView(view2, R.id.ivBack, "field 'ivBack'", ImageView.class);
        viewBack = view2;
        // The back view is wired last; it calls back on the fragment captured by this constructor.
        view2.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View v) {
                        fragment.back();
                    }
                });
    }

    @Override
    public void unbind() {
        SSZTemplatesFragment fragment = this.fragment;
        // A second unbind throws, because the fragment reference was set to null on the first
        // call.
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;

        fragment.vpTemplates = null;
        fragment.tvTitle = null;
        fragment.tvDesc = null;
        fragment.tvUse = null;
        fragment.cvContainer = null;
        fragment.gtProgress = null;
        fragment.vErrorNetwork = null;
        fragment.tvTipNetworkError = null;
        fragment.tvTipNetworkCheck = null;
        fragment.tvRetry = null;
        fragment.loadingView = null;
        fragment.clContainer = null;
        fragment.ivBack = null;

        // Removing listeners stops these views from keeping the fragment alive through their click
        // handlers after unbind.
        viewUse.setOnClickListener(null);
        viewUse = null;

        viewRetry.setOnClickListener(null);
        viewRetry = null;

        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
