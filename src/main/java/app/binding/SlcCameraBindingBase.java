package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.slc.viewmodel.SlcViewModel;
import com.dalveren.foody.driver.widgets.CountDownView;
import com.otaliastudios.cameraview.CameraView;

public abstract class SlcCameraBindingBase extends ViewDataBinding {
  @NonNull
  public final Button startButton;

  @NonNull
  public final CameraView cameraContainer;

  @NonNull
  public final AppCompatImageView checkFace;

  @NonNull
  public final CountDownView countDownView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final AppCompatImageView icInstruction;

  @NonNull
  public final ConstraintLayout instructionLayout;

  @NonNull
  public final RobotoTextView instructionView;

  @NonNull
  public final AppCompatImageView iv1;

  @NonNull
  public final AppCompatImageView iv2;

  @NonNull
  public final AppCompatImageView rotateIcon;

  @NonNull
  public final AppCompatImageView tipIcon;

  @NonNull
  public final ConstraintLayout tipsLayout;

  @NonNull
  public final RobotoTextView tip1;

  @NonNull
  public final RobotoTextView tip2;

  @NonNull
  public final RobotoTextView tipView;

  @NonNull
  public final FrameLayout titleBar;

  @NonNull
  public final RobotoTextView titleView;

  @NonNull
  public final RobotoTextView messageView;

  @Bindable
  protected SlcViewModel mViewModel;

  protected SlcCameraBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      Button startButton,
      CameraView cameraContainer,
      AppCompatImageView checkFace,
      CountDownView countDownView,
      View divider,
      ImageView icon,
      AppCompatImageView icInstruction,
      ConstraintLayout instructionLayout,
      RobotoTextView instructionView,
      AppCompatImageView iv1,
      AppCompatImageView iv2,
      AppCompatImageView rotateIcon,
      AppCompatImageView tipIcon,
      ConstraintLayout tipsLayout,
      RobotoTextView tip1,
      RobotoTextView tip2,
      RobotoTextView tipView,
      FrameLayout titleBar,
      RobotoTextView titleView,
      RobotoTextView messageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.startButton = startButton;
    this.cameraContainer = cameraContainer;
    this.checkFace = checkFace;
    this.countDownView = countDownView;
    this.divider = divider;
    this.icon = icon;
    this.icInstruction = icInstruction;
    this.instructionLayout = instructionLayout;
    this.instructionView = instructionView;
    this.iv1 = iv1;
    this.iv2 = iv2;
    this.rotateIcon = rotateIcon;
    this.tipIcon = tipIcon;
    this.tipsLayout = tipsLayout;
    this.tip1 = tip1;
    this.tip2 = tip2;
    this.tipView = tipView;
    this.titleBar = titleBar;
    this.titleView = titleView;
    this.messageView = messageView;
  }

  public abstract void setViewModel(@Nullable SlcViewModel viewModel);

  @Nullable
  public SlcViewModel getViewModel() {
    return mViewModel;
  }
}
