/*
 * Finds the required view R.id.media_edit_view in the given root and assigns it to the activity's
 * mediaEditView. unbind clears both the target reference and that field, and calling unbind a
 * second time throws IllegalStateException.
 */
package com.dalveren.sz.mediasdk.ui.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.dalveren.sz.mediasdk.ui.view.edit.MediaPickMediaEditView;

import com.dalveren.foody.driver.id.R;

import binding.ViewUtils;

public class SSZMediaEditActivity_ViewBinding implements Unbinder {
  public SSZMediaEditActivity target;

  @UiThread
  public SSZMediaEditActivity_ViewBinding(SSZMediaEditActivity ssZMediaEditActivity, View view) {
    this.target = ssZMediaEditActivity;
    ssZMediaEditActivity.mediaEditView =
        ViewUtils.findRequiredViewAsType(view, R.id.media_edit_view, "field 'mediaEditView'", MediaPickMediaEditView.class);
  }

  public void unbind() {
    SSZMediaEditActivity ssZMediaEditActivity = this.target;
    if (ssZMediaEditActivity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    ssZMediaEditActivity.mediaEditView = null;
  }
}
