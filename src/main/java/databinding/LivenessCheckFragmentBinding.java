package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalveren.dalnezo.livenesscheck.ui.widget.CircleProgressBar;
import com.dalveren.dalnezo.livenesscheck.ui.widget.MaskView;
import com.dalveren.foody.driver.id.R;
import com.dalveren.ui.component.loading.PDefaultLoaderBox;
import com.otaliastudios.cameraview.CameraView;

/** View binding of R.layout.liveness_check_fragment: the camera check's screen. */
public final class LivenessCheckFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;
  @NonNull
  public final CameraView cameraView;
  @NonNull
  public final View backgroundView;
  @NonNull
  public final MaskView maskView;
  @NonNull
  public final TextView titleText;
  @NonNull
  public final TextView contentText;
  @NonNull
  public final CircleProgressBar progressBar;
  @NonNull
  public final PDefaultLoaderBox loaderBox;

  private LivenessCheckFragmentBinding(@NonNull FrameLayout root) {
    this.rootView = root;
    this.cameraView = root.findViewById(R.id.cameraView);
    this.backgroundView = root.findViewById(R.id.backgroundView);
    this.maskView = root.findViewById(R.id.maskView);
    this.titleText = root.findViewById(R.id.titleText);
    this.contentText = root.findViewById(R.id.contentText);
    this.progressBar = root.findViewById(R.id.progressBar);
    this.loaderBox = root.findViewById(R.id.loaderBox);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LivenessCheckFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return new LivenessCheckFragmentBinding((FrameLayout) inflater.inflate(R.layout.liveness_check_fragment, null, false));
  }
}
