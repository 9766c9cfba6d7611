package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalveren.foody.driver.id.R;

/** View binding for one line of the text file preview (layout item_text_line: the line's text view). */
public final class ItemTextLineBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;
  @NonNull
  public final TextView textLine;

  private ItemTextLineBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
    this.textLine = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTextLineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_text_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTextLineBinding bind(@NonNull View rootView) {
    return new ItemTextLineBinding((TextView) rootView);
  }
}
