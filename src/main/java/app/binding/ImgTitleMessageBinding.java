package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.id.R;
import com.pellavio.android.image.service.AsyncImageView;

import java.util.Objects;

/**
 * Binding of common_dialog_img_title_message_layout, a merge layout: the parent passed to inflate
 * becomes the root of this binding.
 */
public final class ImgTitleMessageBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final AsyncImageView imgTitleMsgImg;

  @NonNull
  public final RobotoTextView imgTitleMsgMsg;

  @NonNull
  public final RobotoTextView imgTitleMsgTitle;

  public ImgTitleMessageBinding(@NonNull View rootView, @NonNull AsyncImageView imgTitleMsgImg,
      @NonNull RobotoTextView imgTitleMsgMsg, @NonNull RobotoTextView imgTitleMsgTitle) {
    this.rootView = rootView;
    this.imgTitleMsgImg = imgTitleMsgImg;
    this.imgTitleMsgMsg = imgTitleMsgMsg;
    this.imgTitleMsgTitle = imgTitleMsgTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ImgTitleMessageBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.common_dialog_img_title_message_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static ImgTitleMessageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.img_title_msg_img;
      AsyncImageView imgTitleMsgImg = ViewBindings.findChildViewById(rootView, id);
      if (imgTitleMsgImg == null) {
        break missingId;
      }

      id = R.id.img_title_msg_msg;
      RobotoTextView imgTitleMsgMsg = ViewBindings.findChildViewById(rootView, id);
      if (imgTitleMsgMsg == null) {
        break missingId;
      }

      id = R.id.img_title_msg_title;
      RobotoTextView imgTitleMsgTitle = ViewBindings.findChildViewById(rootView, id);
      if (imgTitleMsgTitle == null) {
        break missingId;
      }

      return new ImgTitleMessageBinding(rootView, imgTitleMsgImg, imgTitleMsgMsg, imgTitleMsgTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
