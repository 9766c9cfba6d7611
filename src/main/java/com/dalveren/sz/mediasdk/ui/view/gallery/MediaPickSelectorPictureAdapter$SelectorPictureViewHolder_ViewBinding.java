package com.dalveren.sz.mediasdk.ui.view.gallery;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.dalveren.foody.driver.id.R;

import binder.ViewBinder;

/**
 * Fills each holder field by view id and expected type. The quoted field name identifies which
 * field a lookup was for.
 */
public class MediaPickSelectorPictureAdapter$SelectorPictureViewHolder_ViewBinding implements Unbinder {
    public MediaPickSelectorPictureAdapter.SelectorPictureViewHolder target;

    /**
     * Must run on the UI thread.
     */
    @UiThread
    public MediaPickSelectorPictureAdapter$SelectorPictureViewHolder_ViewBinding(MediaPickSelectorPictureAdapter.SelectorPictureViewHolder target,
            View source) {
        this.target = target;

        target.ivPicture = ViewBinder.findViewAsType(source, R.id.iv_picture, "field 'ivPicture'", ImageView.class);
        target.check = ViewBinder.findViewAsType(source, R.id.check, "field 'check'", TextView.class);
        target.llCheck = ViewBinder.findViewAsType(source, R.id.ll_check, "field 'llCheck'", LinearLayout.class);
        target.tvIsGif = ViewBinder.findViewAsType(source, R.id.tv_is_gif, "field 'tvIsGif'", TextView.class);
        target.tvLongChart = ViewBinder.findViewAsType(source, R.id.tv_long_chart, "field 'tvLongChart'", TextView.class);
        target.tvDuration = ViewBinder.findViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
        target.mRlVideoTag = ViewBinder.findViewAsType(source, R.id.rl_video_tag, "field 'mRlVideoTag'",
                RelativeLayout.class);
    }
}
