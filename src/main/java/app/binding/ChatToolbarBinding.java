/*
 * Holds direct references to the views of a chat toolbar layout whose root is a LinearLayout: back
 * and phone icons, a title, an order tag, an order info view and a divider. Callers either inflate
 * the layout through inflate or wrap an already inflated view with bind. Both paths end in bind,
 * which looks up each child by id once and throws if any is absent. Nothing changes after
 * construction, so the fields can be read freely.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.id.R;
import com.dalveren.foody.driver.im.view.ChatOrderInfoView;

public final class ChatToolbarBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View divideLine;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivPhone;

  @NonNull
  public final ChatOrderInfoView lyChatOrder;

  @NonNull
  public final RelativeLayout rlToolbar;

  @NonNull
  public final RobotoTextView tvOrderTag;

  @NonNull
  public final RobotoTextView tvTitle;

  public ChatToolbarBinding(@NonNull LinearLayout rootView, @NonNull View divideLine,
      @NonNull ImageView ivBack, @NonNull ImageView ivPhone,
      @NonNull ChatOrderInfoView lyChatOrder, @NonNull RelativeLayout rlToolbar,
      @NonNull RobotoTextView tvOrderTag, @NonNull RobotoTextView tvTitle) {
    this.rootView = rootView;
    this.divideLine = divideLine;
    this.ivBack = ivBack;
    this.ivPhone = ivPhone;
    this.lyChatOrder = lyChatOrder;
    this.rlToolbar = rlToolbar;
    this.tvOrderTag = tvOrderTag;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching, so the inflater returns the layout's own root rather than the
   * parent, then adds that root by hand when asked. The binding is therefore always built around
   * the toolbar root.
   */
  @NonNull
  public static ChatToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatToolbarBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be reported
    int id;
    // Each lookup leaves the labelled block on the first null. Only the first absent view in this
    // order is reported: if iv_phone and tv_title are both absent, only iv_phone is named.
    missingId: {
      id = R.id.divide_line;
      View divideLine = ViewBindings.findChildViewById(rootView, id);
      if (divideLine == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_phone;
      ImageView ivPhone = ViewBindings.findChildViewById(rootView, id);
      if (ivPhone == null) {
        break missingId;
      }

      id = R.id.ly_chat_order;
      ChatOrderInfoView lyChatOrder = ViewBindings.findChildViewById(rootView, id);
      if (lyChatOrder == null) {
        break missingId;
      }

      id = R.id.rl_toolbar;
      RelativeLayout rlToolbar = ViewBindings.findChildViewById(rootView, id);
      if (rlToolbar == null) {
        break missingId;
      }

      id = R.id.tv_order_tag;
      RobotoTextView tvOrderTag = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderTag == null) {
        break missingId;
      }

      id = R.id.tv_title;
      RobotoTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed. The root is cast to LinearLayout, so a root
      // of another type fails here with a ClassCastException.
      return new ChatToolbarBinding((LinearLayout) rootView, divideLine, ivBack, ivPhone,
          lyChatOrder, rlToolbar, tvOrderTag, tvTitle);
    }
    // id still holds the id whose lookup failed, and its full resource name goes into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
