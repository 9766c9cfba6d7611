package app.binding;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import com.dalveren.foody.driver.gallery.CameraActivity;
import com.dalveren.foody.driver.gallery.CameraViewModule;
import com.pellavio.android.image.service.AsyncImageView;

public abstract class CameraBindingBase extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout actionLayout;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ConstraintLayout cameraPreviewContainer;

  @NonNull
  public final ImageView cameraSwitchButton;

  @NonNull
  public final ImageView cameraTriggerButton;

  @NonNull
  public final ImageView flashLightButton;

  @NonNull
  public final ImageView galleryButton;

  @NonNull
  public final ImageView retakeButton;

  @NonNull
  public final ConstraintLayout previewLayout;

  @NonNull
  public final AsyncImageView pictureImage;

  @NonNull
  public final AppCompatImageView usePhotoButton;

  @NonNull
  public final AsyncImageView previewImage;

  @NonNull
  public final ConstraintLayout topBar;

  @NonNull
  public final ConstraintLayout cameraInfoLayout;

  @Bindable
  protected CameraViewModule mViewModel;

  @Bindable
  protected CameraActivity.CameraActivityBinding mActivityBinding;

  protected CameraBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout actionLayout,
      ImageView closeButton,
      ConstraintLayout cameraPreviewContainer,
      ImageView cameraSwitchButton,
      ImageView cameraTriggerButton,
      ImageView flashLightButton,
      ImageView galleryButton,
      ImageView retakeButton,
      ConstraintLayout previewLayout,
      AsyncImageView pictureImage,
      AppCompatImageView usePhotoButton,
      AsyncImageView previewImage,
      ConstraintLayout topBar,
      ConstraintLayout cameraInfoLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionLayout = actionLayout;
    this.closeButton = closeButton;
    this.cameraPreviewContainer = cameraPreviewContainer;
    this.cameraSwitchButton = cameraSwitchButton;
    this.cameraTriggerButton = cameraTriggerButton;
    this.flashLightButton = flashLightButton;
    this.galleryButton = galleryButton;
    this.retakeButton = retakeButton;
    this.previewLayout = previewLayout;
    this.pictureImage = pictureImage;
    this.usePhotoButton = usePhotoButton;
    this.previewImage = previewImage;
    this.topBar = topBar;
    this.cameraInfoLayout = cameraInfoLayout;
  }

  public abstract void setViewModel(@Nullable CameraViewModule viewModel);

  @Nullable
  public CameraViewModule getViewModel() {
    return mViewModel;
  }

  public abstract void setActivityBinding(@Nullable CameraActivity.CameraActivityBinding activityBinding);

  @Nullable
  public CameraActivity.CameraActivityBinding getActivityBinding() {
    return mActivityBinding;
  }
}
