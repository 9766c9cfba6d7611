/*
 * Holds the views of one action item row. bind looks up five child views under a ConstraintLayout
 * root by resource id and packs them with the root into a holder whose fields never change. bind
 * either returns a binding with every field filled or throws, and getRoot hands back the same root
 * view that bind received.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pellavio.android.image.service.AsyncImageView;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.id.R;

public final class ActionItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final AsyncImageView icAction;

  @NonNull
  public final AppCompatImageView icLeading;

  @NonNull
  public final RobotoTextView tvActionTitle;

  @NonNull
  public final RobotoTextView tvConditionContent;

  @NonNull
  public final RobotoTextView tvConditionTitle;

  /**
   * Stores the views exactly as given, without checks; bind is the path that ensures each one was
   * actually found.
   */
  public ActionItemBinding(@NonNull ConstraintLayout root, @NonNull AsyncImageView icAction,
      @NonNull AppCompatImageView icLeading, @NonNull RobotoTextView tvActionTitle,
      @NonNull RobotoTextView tvConditionContent, @NonNull RobotoTextView tvConditionTitle) {
    this.root = root;
    this.icAction = icAction;
    this.icLeading = icLeading;
    this.tvActionTitle = tvActionTitle;
    this.tvConditionContent = tvConditionContent;
    this.tvConditionTitle = tvConditionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Looks the children up in a fixed order: ic_action, ic_leading, tv_action_title,
   * tv_condition_content, tv_condition_title. id always holds the id being searched, so after a
   * failed lookup it names the first missing view even if later ones are missing too.
   */
  @NonNull
  public static ActionItemBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out of this labeled block, so control only gets past it when some
    // view is missing.
    missingId: {
      id = R.id.ic_action;
      AsyncImageView icAction = ViewBindings.findChildViewById(rootView, id);
      if (icAction == null) {
        break missingId;
      }

      id = R.id.ic_leading;
      AppCompatImageView icLeading = ViewBindings.findChildViewById(rootView, id);
      if (icLeading == null) {
        break missingId;
      }

      id = R.id.tv_action_title;
      RobotoTextView tvActionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvActionTitle == null) {
        break missingId;
      }

      id = R.id.tv_condition_content;
      RobotoTextView tvConditionContent = ViewBindings.findChildViewById(rootView, id);
      if (tvConditionContent == null) {
        break missingId;
      }

      id = R.id.tv_condition_title;
      RobotoTextView tvConditionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvConditionTitle == null) {
        break missingId;
      }

      // The cast needs the passed view to be the ConstraintLayout root itself; any other view type
      // throws ClassCastException here.
      return new ActionItemBinding((ConstraintLayout) rootView, icAction, icLeading, tvActionTitle,
          tvConditionContent, tvConditionTitle);
    }
    // getResourceName turns the failing id into its readable package:type/entry name, and the
    // method throws NullPointerException with it rather than return a partly filled binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
