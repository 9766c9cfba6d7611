/*
 * Connects a picture cell holder's view fields to the views in its item layout by resource id, and
 * clears those fields again on unbind.
 */
package com.dalveren.sz.mediasdk.ui.view.gallery;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.dalveren.foody.driver.id.R;

import butterknife.internal.Utils;

public class MediaPickSelectorPictureAdapter$SelectorPictureViewHolder_ViewBinding implements Unbinder {
    public MediaPickSelectorPictureAdapter.SelectorPictureViewHolder target;

    @UiThread
    public MediaPickSelectorPictureAdapter$SelectorPictureViewHolder_ViewBinding(MediaPickSelectorPictureAdapter.SelectorPictureViewHolder target,
            View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view is not of
        // the given class; the quoted field name is used in that error message.
        target.ivPicture = Utils.findRequiredViewAsType(source, R.id.iv_picture, "field 'ivPicture'", ImageView.class);
        target.check = Utils.findRequiredViewAsType(source, R.id.check, "field 'check'", TextView.class);
        target.llCheck = Utils.findRequiredViewAsType(source, R.id.ll_check, "field 'llCheck'", LinearLayout.class);
        target.tvIsGif = Utils.findRequiredViewAsType(source, R.id.tv_is_gif, "field 'tvIsGif'", TextView.class);
        target.tvLongChart = Utils.findRequiredViewAsType(source, R.id.tv_long_chart, "field 'tvLongChart'", TextView.class);
        target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
        target.mRlVideoTag = Utils.findRequiredViewAsType(source, R.id.rl_video_tag, "field 'mRlVideoTag'",
                RelativeLayout.class);
    }

    @Override
    public void unbind() {
        MediaPickSelectorPictureAdapter.SelectorPictureViewHolder target = this.target;
        // Clearing target first makes a second unbind fail with this exception instead of running
        // twice; the holder's view fields are then set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivPicture = null;
        target.check = null;
        target.llCheck = null;
        target.tvIsGif = null;
        target.tvLongChart = null;
        target.tvDuration = null;
        target.mRlVideoTag = null;
    }
}
