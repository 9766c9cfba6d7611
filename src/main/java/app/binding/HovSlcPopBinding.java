/*
 * Inflates a layout whose root is a FrameLayout and gives typed access to seven of its child
 * views: a LinearLayoutCompat container, five text views and one image view. Both inflate
 * overloads end in bind. bind looks the children up by id in a fixed order and constructs the
 * binding only when every one of them is present. A missing view stops the lookup at once and
 * turns into a NullPointerException naming that view's resource.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.id.R;

public final class HovSlcPopBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayoutCompat btnContainer;

  @NonNull
  public final RobotoTextView cancelOrder;

  @NonNull
  public final RobotoTextView countdown;

  @NonNull
  public final AppCompatImageView countdownBg;

  @NonNull
  public final RobotoTextView hovDialogContent;

  @NonNull
  public final RobotoTextView hovDialogTitle;

  @NonNull
  public final RobotoTextView toVerify;

  public HovSlcPopBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayoutCompat btnContainer, @NonNull RobotoTextView cancelOrder,
      @NonNull RobotoTextView countdown, @NonNull AppCompatImageView countdownBg,
      @NonNull RobotoTextView hovDialogContent, @NonNull RobotoTextView hovDialogTitle,
      @NonNull RobotoTextView toVerify) {
    this.rootView = rootView;
    this.btnContainer = btnContainer;
    this.cancelOrder = cancelOrder;
    this.countdown = countdown;
    this.countdownBg = countdownBg;
    this.hovDialogContent = hovDialogContent;
    this.hovDialogTitle = hovDialogTitle;
    this.toVerify = toVerify;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HovSlcPopBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HovSlcPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching. A given parent only supplies layout params,
    // and addView below attaches the view when requested.
    View root = inflater.inflate(R.layout.activity_hov_slc_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HovSlcPopBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block stops at the first missing view, leaving id set to it. The resource name
    // of that id goes into the exception message below.
    missingId: {
      id = R.id.btn_container;
      LinearLayoutCompat btnContainer = ViewBindings.findChildViewById(rootView, id);
      if (btnContainer == null) {
        break missingId;
      }

      id = R.id.cancel_order;
      RobotoTextView cancelOrder = ViewBindings.findChildViewById(rootView, id);
      if (cancelOrder == null) {
        break missingId;
      }

      id = R.id.countdown;
      RobotoTextView countdown = ViewBindings.findChildViewById(rootView, id);
      if (countdown == null) {
        break missingId;
      }

      id = R.id.countdown_bg;
      AppCompatImageView countdownBg = ViewBindings.findChildViewById(rootView, id);
      if (countdownBg == null) {
        break missingId;
      }

      id = R.id.hov_dialog_content;
      RobotoTextView hovDialogContent = ViewBindings.findChildViewById(rootView, id);
      if (hovDialogContent == null) {
        break missingId;
      }

      id = R.id.hov_dialog_title;
      RobotoTextView hovDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (hovDialogTitle == null) {
        break missingId;
      }

      id = R.id.to_verify;
      RobotoTextView toVerify = ViewBindings.findChildViewById(rootView, id);
      if (toVerify == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException even after all the
      // children were found.
      return new HovSlcPopBinding((FrameLayout) rootView, btnContainer, cancelOrder, countdown,
          countdownBg, hovDialogContent, hovDialogTitle, toVerify);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
