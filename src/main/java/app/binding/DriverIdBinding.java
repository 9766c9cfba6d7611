package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.dalveren.foody.driver.id.R;

/** View binding of activity_driver_id (the driver's id, its barcode and the copy button). */
public final class DriverIdBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final TextView driverIdText;
  @NonNull
  public final ImageView barCodeImage;
  @NonNull
  public final Button copyButton;

  private DriverIdBinding(@NonNull LinearLayout rootView, @NonNull TextView driverIdText,
      @NonNull ImageView barCodeImage, @NonNull Button copyButton) {
    this.rootView = rootView;
    this.driverIdText = driverIdText;
    this.barCodeImage = barCodeImage;
    this.copyButton = copyButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DriverIdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DriverIdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_driver_id, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DriverIdBinding bind(@NonNull View rootView) {
    return new DriverIdBinding((LinearLayout) rootView,
        rootView.findViewById(R.id.driver_id_text),
        rootView.findViewById(R.id.bar_code_image),
        rootView.findViewById(R.id.copy_button));
  }
}
