/*
 * Wraps an inflated chat system-reminder layout, holding its ConstraintLayout root and the one
 * ChatReminderMsgView child it requires. inflate always inflates detached and may add the view
 * itself afterwards; both entry points end in bind, which looks up the child and fails at once
 * when it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.id.R;
import com.dalveren.foody.driver.im.view.ChatReminderMsgView;

public final class ChatSystemReminderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ChatReminderMsgView reminderContent;

  public ChatSystemReminderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ChatReminderMsgView reminderContent) {
    this.rootView = rootView;
    this.reminderContent = reminderContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatSystemReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the inflated root itself is returned, so bind receives the layout
    // root. When attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.chat_msg_system_reminder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatSystemReminderBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: a missing child breaks out to the error path below, while a found child
    // returns from inside the block.
    missingId: {
      id = R.id.reminder_content;
      ChatReminderMsgView reminderContent = ViewBindings.findChildViewById(rootView, id);
      if (reminderContent == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ChatSystemReminderBinding((ConstraintLayout) rootView, reminderContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
