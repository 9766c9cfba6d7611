package databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalveren.foody.driver.id.R;

/**
 * View binding of R.layout.spp_activity_biometric_guide: the biometric guide's picture, tips and
 * its turn-on and later buttons.
 */
public final class SppActivityBiometricGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final ImageView image;
  @NonNull
  public final TextView topTip;
  @NonNull
  public final TextView bottomTip;
  @NonNull
  public final Button useButton;
  @NonNull
  public final Button primaryButton;

  private SppActivityBiometricGuideBinding(@NonNull LinearLayout root) {
    this.rootView = root;
    this.image = root.findViewById(R.id.image);
    this.topTip = root.findViewById(R.id.topTip);
    this.bottomTip = root.findViewById(R.id.bottomTip);
    this.useButton = root.findViewById(R.id.useButton);
    this.primaryButton = root.findViewById(R.id.primaryButton);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SppActivityBiometricGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return new SppActivityBiometricGuideBinding((LinearLayout) inflater.inflate(R.layout.spp_activity_biometric_guide, null, false));
  }
}
