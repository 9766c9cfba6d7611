/*
 * Holds typed references to the chat order info views: the root, an arrow icon, and merchant,
 * order id and product texts. They are obtained either by inflating the layout or by binding an
 * existing view. bind resolves each required child by id and throws, naming the first id it could
 * not find, before any binding object is made.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.id.R;

public final class ChatOrderInfoViewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView arrowIcon;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView merchantNameText;

  @NonNull
  public final TextView orderIdText;

  @NonNull
  public final TextView productInfoText;

  public ChatOrderInfoViewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView arrowIcon,
      @NonNull RelativeLayout container, @NonNull TextView merchantNameText,
      @NonNull TextView orderIdText, @NonNull TextView productInfoText) {
    this.rootView = rootView;
    this.arrowIcon = arrowIcon;
    this.container = container;
    this.merchantNameText = merchantNameText;
    this.orderIdText = orderIdText;
    this.productInfoText = productInfoText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatOrderInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching so that the layout root itself is returned. addView
    // then attaches it when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.chat_order_info_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatOrderInfoViewBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block with id still holding the id being searched
    // for, so the exception below names that view. Success returns from inside the block.
    missingId: {
      id = R.id.ic_arrow;
      ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (arrowIcon == null) {
        break missingId;
      }

      // container is the root itself, so it needs no lookup. A root that is not a RelativeLayout
      // throws ClassCastException here.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.tv_merchant_name;
      TextView merchantNameText = ViewBindings.findChildViewById(rootView, id);
      if (merchantNameText == null) {
        break missingId;
      }

      id = R.id.tv_order_id;
      TextView orderIdText = ViewBindings.findChildViewById(rootView, id);
      if (orderIdText == null) {
        break missingId;
      }

      id = R.id.tv_product_info;
      TextView productInfoText = ViewBindings.findChildViewById(rootView, id);
      if (productInfoText == null) {
        break missingId;
      }

      return new ChatOrderInfoViewBinding((RelativeLayout) rootView, arrowIcon, container,
          merchantNameText, orderIdText, productInfoText);
    }
    // getResourceName yields the full package:type/entry name, which goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
