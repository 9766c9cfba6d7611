package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding for self_reg_avatar_camera_layout, a camera screen laid out like the self-registration camera: it binds
 * its views the same way.
 */
public class SelfRegAvatarCameraLayoutBinding extends CommonCameraBinding {

  /** The selfie tip: the screen's capture hint. */
  @NonNull
  public final android.widget.TextView tvSelfieTip;

  public SelfRegAvatarCameraLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root);
    tvSelfieTip = captureHint;
  }
}
