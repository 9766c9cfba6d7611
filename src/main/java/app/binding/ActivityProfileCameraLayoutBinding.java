package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding for activity_profile_camera_layout, a camera screen laid out like the self-registration camera: it binds
 * its views the same way.
 */
public class ActivityProfileCameraLayoutBinding extends CommonCameraBinding {

  public ActivityProfileCameraLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root);
  }
}
