package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.ui.LoadableSwitchCompat;
import com.dalveren.foody.driver.widgets.BadgeView;
import com.pellavio.android.image.service.AsyncImageView;

public abstract class DriverProfileBaseBinding2 extends ViewDataBinding {
  @NonNull
  public final RobotoTextView autoAcceptOrderDisabled;

  @NonNull
  public final RobotoTextView autoAcceptContainer;

  @NonNull
  public final BadgeView avatarBadgeView;

  @NonNull
  public final ConstraintLayout clAvatarLayout;

  @NonNull
  public final ConstraintLayout clDriverTier;

  @NonNull
  public final ConstraintLayout flAutoAccept;

  @NonNull
  public final FrameLayout flCheckIn;

  @NonNull
  public final AsyncImageView ivAvatar;

  @NonNull
  public final AsyncImageView ivTierIcon;

  @NonNull
  public final LinearLayout menuListContainer;

  @NonNull
  public final LoadableSwitchCompat loadableAutoAccept;

  @NonNull
  public final LoadableSwitchCompat loadableCheckIn;

  @NonNull
  public final RobotoTextView tvNickname;

  @NonNull
  public final RobotoTextView tvTierName;

  @NonNull
  public final RobotoTextView tvVaccinateStatus;

  protected DriverProfileBaseBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      RobotoTextView autoAcceptOrderDisabled,
      RobotoTextView autoAcceptContainer,
      BadgeView avatarBadgeView,
      ConstraintLayout clAvatarLayout,
      ConstraintLayout clDriverTier,
      ConstraintLayout flAutoAccept,
      FrameLayout flCheckIn,
      AsyncImageView ivAvatar,
      AsyncImageView ivTierIcon,
      LinearLayout menuListContainer,
      LoadableSwitchCompat loadableAutoAccept,
      LoadableSwitchCompat loadableCheckIn,
      RobotoTextView tvNickname,
      RobotoTextView tvTierName,
      RobotoTextView tvVaccinateStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.autoAcceptOrderDisabled = autoAcceptOrderDisabled;
    this.autoAcceptContainer = autoAcceptContainer;
    this.avatarBadgeView = avatarBadgeView;
    this.clAvatarLayout = clAvatarLayout;
    this.clDriverTier = clDriverTier;
    this.flAutoAccept = flAutoAccept;
    this.flCheckIn = flCheckIn;
    this.ivAvatar = ivAvatar;
    this.ivTierIcon = ivTierIcon;
    this.menuListContainer = menuListContainer;
    this.loadableAutoAccept = loadableAutoAccept;
    this.loadableCheckIn = loadableCheckIn;
    this.tvNickname = tvNickname;
    this.tvTierName = tvTierName;
    this.tvVaccinateStatus = tvVaccinateStatus;
  }
}
