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

  /** The camera preview's container. */
  @NonNull
  public final View preview;

  public ActivitySelfieCameraLayoutBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root);
    preview = root.findViewById(com.dalveren.foody.driver.id.R.id.common_camera_preview_container);
  }
}
