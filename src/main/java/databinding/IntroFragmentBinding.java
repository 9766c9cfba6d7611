package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.dalveren.foody.driver.id.R;

/** View binding of R.layout.intro_fragment: the liveness check's introduction. */
public final class IntroFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;
  @NonNull
  public final Button startButton;
  @NonNull
  public final View regionBadge;

  private IntroFragmentBinding(@NonNull LinearLayout root) {
    this.rootView = root;
    this.startButton = root.findViewById(R.id.startButton);
    this.regionBadge = root.findViewById(R.id.regionBadge);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IntroFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return new IntroFragmentBinding((LinearLayout) inflater.inflate(R.layout.intro_fragment, null, false));
  }
}
