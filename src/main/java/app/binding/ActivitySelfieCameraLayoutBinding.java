package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding for activity_selfie_camera_layout, a camera screen laid out like the self-registration camera: it binds
 * its views the same way.
 */
public class ActivitySelfieCameraLayoutBinding extends CommonCameraBinding {

  public ActivitySelfieCameraLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root);
  }
}
