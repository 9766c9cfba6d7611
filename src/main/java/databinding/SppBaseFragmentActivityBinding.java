package databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.dalveren.foody.driver.id.R;

/**
 * View binding of R.layout.spp_base_fragment_activity: the nav host that a pay flow's fragments
 * show in.
 */
public final class SppBaseFragmentActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;
  @NonNull
  public final FragmentContainerView navHostFragmentContainer;

  private SppBaseFragmentActivityBinding(@NonNull FrameLayout root) {
    this.rootView = root;
    this.navHostFragmentContainer = root.findViewById(R.id.navHostFragmentContainer);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SppBaseFragmentActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return new SppBaseFragmentActivityBinding((FrameLayout) inflater.inflate(R.layout.spp_base_fragment_activity, null, false));
  }
}
