/*
 * Looks up the three text views of a countdown layout, for minutes, seconds and a separator, and
 * holds them with their root for typed access. inflate attaches the layout straight into the given
 * parent and then binds the parent itself, so the views are searched under that parent. bind fails
 * fast with the resource name of the first view it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.id.R;

import java.util.Objects;

public final class CountDownBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final RobotoTextView countDownMin;

  @NonNull
  public final RobotoTextView countDownSec;

  @NonNull
  public final RobotoTextView split;

  public CountDownBinding(@NonNull View rootView, @NonNull RobotoTextView countDownMin,
      @NonNull RobotoTextView countDownSec, @NonNull RobotoTextView split) {
    this.rootView = rootView;
    this.countDownMin = countDownMin;
    this.countDownSec = countDownSec;
    this.split = split;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CountDownBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked first because the layout is inflated directly into parent, which also becomes the
    // binding's root.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_count_down, parent);
    return bind(parent);
  }

  @NonNull
  public static CountDownBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of the labeled block leaves id holding the first missing view's id, which is
    // used for the error message.
    missingId: {
      id = R.id.count_down_min;
      RobotoTextView countDownMin = ViewBindings.findChildViewById(rootView, id);
      if (countDownMin == null) {
        break missingId;
      }

      id = R.id.count_down_sec;
      RobotoTextView countDownSec = ViewBindings.findChildViewById(rootView, id);
      if (countDownSec == null) {
        break missingId;
      }

      id = R.id.split;
      RobotoTextView split = ViewBindings.findChildViewById(rootView, id);
      if (split == null) {
        break missingId;
      }

      return new CountDownBinding(rootView, countDownMin, countDownSec, split);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
