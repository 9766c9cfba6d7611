/*
 * Binds the views of the camera-take screen's layout to fields of the SSZMediaTakeFragment and
 * routes their clicks to its methods, in the ButterKnife style. The constructor looks up each view
 * by id in the given root, casts it to the field's type and stores it on the target. For five
 * clickable views it also attaches a debouncing listener and keeps the view here. unbind() then
 * reverses this, nulling the target's fields and detaching those listeners; it works only once per
 * binding.
 */
package com.dalveren.sz.mediasdk.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.sz.mediacamera.apis.SSZMediaCameraView;
import com.dalveren.sz.mediasdk.magic.MagicEffectSelectView;
import com.dalveren.sz.mediasdk.ui.view.bottombar.MediaTakePhotoBottomView;
import com.dalveren.sz.mediasdk.ui.view.tool.SSZCameraToolView;
import com.dalveren.sz.mediasdk.widget.SSZBeautyView;
import com.dalveren.sz.mediasdk.widget.SSZDisableMultiFingerView;
import com.dalveren.sz.mediasdk.widget.SSZMediaCountDownTextView;

import com.dalveren.foody.driver.id.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SSZMediaTakeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); unbind() nulls it and uses that to detect a second
   * call.
   */
  public SSZMediaTakeFragment target;

  /**
   * Each of the five view fields holds a view that got a click listener, so unbind() can remove
   * that listener without looking the view up again.
   */
  public View permissionOpenView;

  public View backView;

  public View flashView;

  public View coverView;

  public View globalCoverView;

  @UiThread
  public SSZMediaTakeFragment_ViewBinding(final SSZMediaTakeFragment target, View source) {
    this.target = target;

    target.cameraView = Utils.findRequiredViewAsType(source, R.id.cameraView, "field 'cameraView'", SSZMediaCameraView.class);
    target.tvPermissionTitle = Utils.findRequiredViewAsType(source, R.id.tvPermissionTitle, "field 'tvPermissionTitle'", RobotoTextView.class);
    target.llDelete = Utils.findRequiredViewAsType(source, R.id.llDelete, "field 'llDelete'", LinearLayout.class);
    target.tvDelete = Utils.findRequiredViewAsType(source, R.id.tvDelete, "field 'tvDelete'", RobotoTextView.class);
    target.tvPermissionContent = Utils.findRequiredViewAsType(source, R.id.tvPermissionContent, "field 'tvPermissionContent'", RobotoTextView.class);
    View view;
    // The description string only shapes the error message thrown if the id is absent.
    view = Utils.findRequiredView(source, R.id.tvPermissionOpen, "field 'tvPermissionOpen' and method 'openPermission'");
    // castView checks the type of the view already found, which lets the same lookup feed both the
    // field and the listener.
    target.tvPermissionOpen = Utils.castView(view, R.id.tvPermissionOpen, "field 'tvPermissionOpen'", RobotoTextView.class);
    permissionOpenView = view;
    // Debouncing drops a click that arrives while an earlier click from these listeners is still
    // being handled, so a fast double tap calls openPermission only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openPermission();
      }
    });
    target.llRecordPermission = Utils.findRequiredViewAsType(source, R.id.llRecordPermission, "field 'llRecordPermission'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'back'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    backView = view;
    // The listener captures target, so it keeps the fragment reachable until unbind() clears it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.ctvFlash, "field 'ctvFlash' and method 'flashClick'");
    target.ctvFlash = Utils.castView(view, R.id.ctvFlash, "field 'ctvFlash'", SSZCameraToolView.class);
    flashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.flashClick();
      }
    });
    target.takePhotoBottomView = Utils.findRequiredViewAsType(source, R.id.takePhotoBottomView, "field 'takePhotoBottomView'", MediaTakePhotoBottomView.class);
    target.toastLayout = Utils.findRequiredView(source, R.id.toastLayout, "field 'toastLayout'");
    target.toastIconView = Utils.findRequiredViewAsType(source, R.id.toastIconView, "field 'toastIconView'", ImageView.class);
    target.toastTextView = Utils.findRequiredViewAsType(source, R.id.toastTextView, "field 'toastTextView'", RobotoTextView.class);
    target.bottomToastTextView = Utils.findRequiredViewAsType(source, R.id.bottomToastTextView, "field 'bottomToastTextView'", RobotoTextView.class);
    target.magicEffectSelectView = Utils.findRequiredViewAsType(source, R.id.magicEffectSelectView, "field 'magicEffectSelectView'", MagicEffectSelectView.class);
    // Tapping the cover calls closeToolPanel; the field's type SSZDisableMultiFingerView is
    // checked by the cast below.
    view = Utils.findRequiredView(source, R.id.vCover, "field 'vCover' and method 'closeToolPanel'");
    target.vCover = Utils.castView(view, R.id.vCover, "field 'vCover'", SSZDisableMultiFingerView.class);
    coverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeToolPanel();
      }
    });
    view = Utils.findRequiredView(source, R.id.vGlobalCover, "field 'vGlobalCover' and method 'globalCover'");
    // vGlobalCover is stored as a plain View, so no cast or type check is done here.
    target.vGlobalCover = view;
    globalCoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.globalCover();
      }
    });
    target.bottomShadowView = Utils.findRequiredView(source, R.id.bottomShadowView, "field 'bottomShadowView'");
    target.beautyView = Utils.findRequiredViewAsType(source, R.id.beautyView, "field 'beautyView'", SSZBeautyView.class);
    target.tvCountDown = Utils.findRequiredViewAsType(source, R.id.tvCountDown, "field 'tvCountDown'", SSZMediaCountDownTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads target into a local first because the field is cleared before the views are released.
    SSZMediaTakeFragment target = this.target;
    // A second unbind() finds target already null and throws instead of nulling fields twice.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling the fragment's view fields lets the released view tree be collected even if the
    // fragment lives on.
    target.cameraView = null;
    target.tvPermissionTitle = null;
    target.llDelete = null;
    target.tvDelete = null;
    target.tvPermissionContent = null;
    target.tvPermissionOpen = null;
    target.llRecordPermission = null;
    target.ivBack = null;
    target.ctvFlash = null;
    target.takePhotoBottomView = null;
    target.toastLayout = null;
    target.toastIconView = null;
    target.toastTextView = null;
    target.bottomToastTextView = null;
    target.magicEffectSelectView = null;
    target.vCover = null;
    target.vGlobalCover = null;
    target.bottomShadowView = null;
    target.beautyView = null;
    target.tvCountDown = null;

    // Removing each listener breaks the view-to-fragment reference held by the anonymous listener;
    // these fields are non-null here because the constructor set all five.
    permissionOpenView.setOnClickListener(null);
    permissionOpenView = null;
    backView.setOnClickListener(null);
    backView = null;
    flashView.setOnClickListener(null);
    flashView = null;
    coverView.setOnClickListener(null);
    coverView = null;
    globalCoverView.setOnClickListener(null);
    globalCoverView = null;
  }
}
