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

import binding.ViewBinder;
import binding.ViewClickListener;

/**
 * Binds the views of SSZTemplatesFragment from the source view and wires the use, retry and back
 * clicks. unbind() undoes all of it and may be called once.
 */
public class SSZTemplatesFragment_ViewBinding implements Unbinder {
    public SSZTemplatesFragment fragment;

    public View viewUse;

    public View viewRetry;

    public View viewBack;

    @UiThread
    public SSZTemplatesFragment_ViewBinding(final SSZTemplatesFragment fragment, View source) {
        this.fragment = fragment;
        fragment.vpTemplates = ViewBinder.findRequiredViewAsType(source, R.id.vpTemplates, "field 'vpTemplates'", ViewPager.class);
        fragment.tvTitle = ViewBinder.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", RobotoTextView.class);
        fragment.tvDesc = ViewBinder.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", RobotoTextView.class);
        // One lookup serves both the field and the click target. The view is kept in viewUse so
        // unbind() can detach the listener.
        View view = ViewBinder.findRequiredView(source, R.id.tvUse, "field 'tvUse' and method 'useTemplates'");
        fragment.tvUse = ViewBinder.castView(view, R.id.tvUse, "field 'tvUse'", RobotoTextView.class);
        viewUse = view;
        // The listener captures the fragment. While it stays attached, the view keeps the fragment
        // reachable.
        view.setOnClickListener(
                new ViewClickListener() {
                    @Override
                    public void doClick(View v) {
                        fragment.useTemplates();
                    }
                });
        fragment.cvContainer = ViewBinder.findRequiredViewAsType(source, R.id.cvContainer, "field 'cvContainer'", ConstraintLayout.class);
        fragment.gtProgress = ViewBinder.findRequiredViewAsType(source, R.id.gtProgress, "field 'gtProgress'", GradientProgressBar.class);
        fragment.vErrorNetwork = ViewBinder.findRequiredView(source, R.id.vErrorNetwork, "field 'vErrorNetwork'");
        fragment.tvTipNetworkError = ViewBinder.findRequiredViewAsType(source, R.id.tvTipNetworkError, "field 'tvTipNetworkError'", RobotoTextView.class);
        fragment.tvTipNetworkCheck = ViewBinder.findRequiredViewAsType(source, R.id.tvTipNetworkCheck, "field 'tvTipNetworkCheck'", RobotoTextView.class);
        View view1 = ViewBinder.findRequiredView(source, R.id.tvRetry, "field 'tvRetry' and method 'retry'");
        fragment.tvRetry = ViewBinder.castView(view1, R.id.tvRetry, "field 'tvRetry'", RobotoTextView.class);
        viewRetry = view1;
        view1.setOnClickListener(
                new ViewClickListener() {
                    @Override
                    public void doClick(View v) {
                        fragment.retry();
                    }
                });
        fragment.loadingView = ViewBinder.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", SSZMediaLoadingView.class);
        fragment.clContainer = ViewBinder.findRequiredViewAsType(source, R.id.clContainer, "field 'clContainer'", ConstraintLayout.class);
        View view2 = ViewBinder.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'back'");
        fragment.ivBack = ViewBinder.castView(view2, R.id.ivBack, "field 'ivBack'", ImageView.class);
        viewBack = view2;
        view2.setOnClickListener(
                new ViewClickListener() {
                    @Override
                    public void doClick(View v) {
                        fragment.back();
                    }
                });
    }

    @Override
    public void unbind() {
        SSZTemplatesFragment fragment = this.fragment;
        // A second unbind() throws, because the first one clears this.fragment.
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so a repeated call fails at the check above rather than clearing fields
        // twice.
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

        // Detaching the listeners drops the views' reference to the fragment. The fields are then
        // nulled so this binder releases the views too.
        viewUse.setOnClickListener(null);
        viewUse = null;

        viewRetry.setOnClickListener(null);
        viewRetry = null;

        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
