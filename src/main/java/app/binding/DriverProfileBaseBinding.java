package app.binding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.user.UserViewModel;
import com.pellavio.android.image.service.AsyncImageView;

public abstract class DriverProfileBaseBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout layoutAvatar;

  @NonNull
  public final AsyncImageView avatarMore;

  @NonNull
  public final ConstraintLayout layoutBankAccount;

  @NonNull
  public final RobotoTextView bankAccountItemTitle;

  @NonNull
  public final AsyncImageView bankAccountMore;

  @NonNull
  public final ConstraintLayout layoutDriverId;

  @NonNull
  public final RobotoTextView driverIdItemTitle;

  @NonNull
  public final AsyncImageView driverIdMore;

  @NonNull
  public final ConstraintLayout layoutDriverLicense;

  @NonNull
  public final RobotoTextView driverLicenseItemTitle;

  @NonNull
  public final AsyncImageView driverLicenseMore;

  @NonNull
  public final ConstraintLayout layoutEmergencyContact;

  @NonNull
  public final RobotoTextView emergencyContactItemTitle;

  @NonNull
  public final AsyncImageView emergencyContactMore;

  @NonNull
  public final ConstraintLayout loadingLayout;

  @NonNull
  public final RobotoTextView fleetTypeText;

  @NonNull
  public final AsyncImageView ivAvatar;

  @NonNull
  public final ConstraintLayout layoutName;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final RobotoTextView otherDocItemTitle;

  @NonNull
  public final AsyncImageView otherDocMore;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final BaseTitleBarBinding titleBarBinding;

  @NonNull
  public final RobotoTextView tvAvatarKycStatus;

  @NonNull
  public final RobotoTextView tvBankAccount;

  @NonNull
  public final AsyncImageView tvDriverId;

  @NonNull
  public final RobotoTextView tvDriverLicense;

  @NonNull
  public final RobotoTextView tvEmergencyContact;

  @NonNull
  public final RobotoTextView statusText;

  @NonNull
  public final RobotoTextView tvName;

  @NonNull
  public final RobotoTextView tvNameItemTitle;

  @NonNull
  public final RobotoTextView tvOtherDoc;

  @NonNull
  public final RobotoTextView tvVehicleNumber;

  @NonNull
  public final RobotoTextView tvWorkingArea;

  @NonNull
  public final RobotoTextView tvWorkingAreaKycStatus;

  @NonNull
  public final RobotoTextView tvWorkingAreaTitle;

  @NonNull
  public final AsyncImageView vehicleMore;

  @NonNull
  public final ConstraintLayout layoutVehicle;

  @NonNull
  public final RobotoTextView vehicleNumberItemTitle;

  @NonNull
  public final AsyncImageView workAreaMore;

  @NonNull
  public final ConstraintLayout layoutWorkingArea;

  @Bindable
  protected UserViewModel mViewModel;

  protected DriverProfileBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout layoutAvatar,
      AsyncImageView avatarMore,
      ConstraintLayout layoutBankAccount,
      RobotoTextView bankAccountItemTitle,
      AsyncImageView bankAccountMore,
      ConstraintLayout layoutDriverId,
      RobotoTextView driverIdItemTitle,
      AsyncImageView driverIdMore,
      ConstraintLayout layoutDriverLicense,
      RobotoTextView driverLicenseItemTitle,
      AsyncImageView driverLicenseMore,
      ConstraintLayout layoutEmergencyContact,
      RobotoTextView emergencyContactItemTitle,
      AsyncImageView emergencyContactMore,
      ConstraintLayout loadingLayout,
      RobotoTextView fleetTypeText,
      AsyncImageView ivAvatar,
      ConstraintLayout layoutName,
      ConstraintLayout contentLayout,
      RobotoTextView otherDocItemTitle,
      AsyncImageView otherDocMore,
      SwipeRefreshLayout swipeRefreshLayout,
      BaseTitleBarBinding titleBarBinding,
      RobotoTextView tvAvatarKycStatus,
      RobotoTextView tvBankAccount,
      AsyncImageView tvDriverId,
      RobotoTextView tvDriverLicense,
      RobotoTextView tvEmergencyContact,
      RobotoTextView statusText,
      RobotoTextView tvName,
      RobotoTextView tvNameItemTitle,
      RobotoTextView tvOtherDoc,
      RobotoTextView tvVehicleNumber,
      RobotoTextView tvWorkingArea,
      RobotoTextView tvWorkingAreaKycStatus,
      RobotoTextView tvWorkingAreaTitle,
      AsyncImageView vehicleMore,
      ConstraintLayout layoutVehicle,
      RobotoTextView vehicleNumberItemTitle,
      AsyncImageView workAreaMore,
      ConstraintLayout layoutWorkingArea) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutAvatar = layoutAvatar;
    this.avatarMore = avatarMore;
    this.layoutBankAccount = layoutBankAccount;
    this.bankAccountItemTitle = bankAccountItemTitle;
    this.bankAccountMore = bankAccountMore;
    this.layoutDriverId = layoutDriverId;
    this.driverIdItemTitle = driverIdItemTitle;
    this.driverIdMore = driverIdMore;
    this.layoutDriverLicense = layoutDriverLicense;
    this.driverLicenseItemTitle = driverLicenseItemTitle;
    this.driverLicenseMore = driverLicenseMore;
    this.layoutEmergencyContact = layoutEmergencyContact;
    this.emergencyContactItemTitle = emergencyContactItemTitle;
    this.emergencyContactMore = emergencyContactMore;
    this.loadingLayout = loadingLayout;
    this.fleetTypeText = fleetTypeText;
    this.ivAvatar = ivAvatar;
    this.layoutName = layoutName;
    this.contentLayout = contentLayout;
    this.otherDocItemTitle = otherDocItemTitle;
    this.otherDocMore = otherDocMore;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.titleBarBinding = titleBarBinding;
    this.tvAvatarKycStatus = tvAvatarKycStatus;
    this.tvBankAccount = tvBankAccount;
    this.tvDriverId = tvDriverId;
    this.tvDriverLicense = tvDriverLicense;
    this.tvEmergencyContact = tvEmergencyContact;
    this.statusText = statusText;
    this.tvName = tvName;
    this.tvNameItemTitle = tvNameItemTitle;
    this.tvOtherDoc = tvOtherDoc;
    this.tvVehicleNumber = tvVehicleNumber;
    this.tvWorkingArea = tvWorkingArea;
    this.tvWorkingAreaKycStatus = tvWorkingAreaKycStatus;
    this.tvWorkingAreaTitle = tvWorkingAreaTitle;
    this.vehicleMore = vehicleMore;
    this.layoutVehicle = layoutVehicle;
    this.vehicleNumberItemTitle = vehicleNumberItemTitle;
    this.workAreaMore = workAreaMore;
    this.layoutWorkingArea = layoutWorkingArea;
  }

  public abstract void setViewModel(@Nullable UserViewModel viewModel);

  @Nullable
  public UserViewModel getViewModel() {
    return mViewModel;
  }
}
