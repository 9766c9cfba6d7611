package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.id.R;

/**
 * View binding of dialog_title_content_check_box: title, content, "don't show again" box, buttons.
 */
public final class DialogTitleContentCheckBoxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView negative;

  @NonNull
  public final TextView positive;

  @NonNull
  public final TextView titleMessageContent;

  @NonNull
  public final TextView titleMessageTitle;

  private DialogTitleContentCheckBoxBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkBox, @NonNull TextView negative, @NonNull TextView positive,
      @NonNull TextView titleMessageContent, @NonNull TextView titleMessageTitle) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.negative = negative;
    this.positive = positive;
    this.titleMessageContent = titleMessageContent;
    this.titleMessageTitle = titleMessageTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTitleContentCheckBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTitleContentCheckBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_title_content_check_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTitleContentCheckBoxBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.check_box;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }
      id = R.id.negative;
      TextView negative = ViewBindings.findChildViewById(rootView, id);
      if (negative == null) {
        break missingId;
      }
      id = R.id.positive;
      TextView positive = ViewBindings.findChildViewById(rootView, id);
      if (positive == null) {
        break missingId;
      }
      id = R.id.title_message_content;
      TextView titleMessageContent = ViewBindings.findChildViewById(rootView, id);
      if (titleMessageContent == null) {
        break missingId;
      }
      id = R.id.title_message_title;
      TextView titleMessageTitle = ViewBindings.findChildViewById(rootView, id);
      if (titleMessageTitle == null) {
        break missingId;
      }
      return new DialogTitleContentCheckBoxBinding((LinearLayout) rootView, checkBox, negative,
          positive, titleMessageContent, titleMessageTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
