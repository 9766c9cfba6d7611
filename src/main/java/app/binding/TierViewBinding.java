package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.id.R;
import com.dalveren.foody.driver.widgets.tieringview.TierScrollView;

/**
 * View binding of tier_view: the tier scroll view, and the selected tier's name, description and tip.
 */
public final class TierViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TierScrollView levelScrollView;

  @NonNull
  public final TextView tvLevelDesc;

  @NonNull
  public final TextView tvLevelName;

  @NonNull
  public final TextView tvLevelTip;

  private TierViewBinding(@NonNull LinearLayout rootView, @NonNull TierScrollView levelScrollView,
      @NonNull TextView tvLevelDesc, @NonNull TextView tvLevelName, @NonNull TextView tvLevelTip) {
    this.rootView = rootView;
    this.levelScrollView = levelScrollView;
    this.tvLevelDesc = tvLevelDesc;
    this.tvLevelName = tvLevelName;
    this.tvLevelTip = tvLevelTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TierViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TierViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tier_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TierViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.level_scroll_view;
      TierScrollView levelScrollView = ViewBindings.findChildViewById(rootView, id);
      if (levelScrollView == null) {
        break missingId;
      }
      id = R.id.tv_level_desc;
      TextView tvLevelDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvLevelDesc == null) {
        break missingId;
      }
      id = R.id.tv_level_name;
      TextView tvLevelName = ViewBindings.findChildViewById(rootView, id);
      if (tvLevelName == null) {
        break missingId;
      }
      id = R.id.tv_level_tip;
      TextView tvLevelTip = ViewBindings.findChildViewById(rootView, id);
      if (tvLevelTip == null) {
        break missingId;
      }
      return new TierViewBinding((LinearLayout) rootView, levelScrollView, tvLevelDesc, tvLevelName,
          tvLevelTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
