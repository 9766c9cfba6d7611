/*
 * Holds typed references to a chat reminder item, meaning its root, a reminder icon and a time
 * text, all resolved by id under the root. inflate builds the view and then delegates to bind.
 * bind checks the icon first and then the time text, and throws on the first one it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.id.R;

public final class ChatReminderMsgBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView reminderIcon;

  @NonNull
  public final RobotoTextView timeText;

  public ChatReminderMsgBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView reminderIcon, @NonNull RobotoTextView timeText) {
    this.rootView = rootView;
    this.reminderIcon = reminderIcon;
    this.timeText = timeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatReminderMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so its root is returned, then added by hand. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.item_chat_reminder_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatReminderMsgBinding bind(@NonNull View rootView) {
    int id;
    // Each missing child breaks out with id set to the id just tried, so the exception names that
    // exact view.
    missingId: {
      id = R.id.iv_remimder_icon;
      ImageView reminderIcon = ViewBindings.findChildViewById(rootView, id);
      if (reminderIcon == null) {
        break missingId;
      }

      id = R.id.tv_time;
      RobotoTextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ChatReminderMsgBinding((ConstraintLayout) rootView, reminderIcon, timeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
