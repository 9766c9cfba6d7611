package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.id.R;

/** View binding for the chat's system notice row (layout system_notice): the notice's text. */
public final class SystemNoticeBinding implements ViewBinding {
  @NonNull
  private final View rootView;
  @NonNull
  public final TextView noticeText;

  private SystemNoticeBinding(@NonNull View rootView, @NonNull TextView noticeText) {
    this.rootView = rootView;
    this.noticeText = noticeText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SystemNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.system_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SystemNoticeBinding bind(@NonNull View rootView) {
    TextView noticeText = ViewBindings.findChildViewById(rootView, R.id.notice_text);
    if (noticeText == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.notice_text)));
    }
    return new SystemNoticeBinding(rootView, noticeText);
  }
}
