package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import com.dalveren.foody.driver.selfregistration.camera.common.CommonCameraActivity;
import com.dalveren.foody.driver.selfregistration.camera.common.CommonCameraViewModel;
import com.pellavio.android.image.service.AsyncImageView;

public abstract class SelfRegNormalCameraBinding extends ViewDataBinding {
  @NonNull
  public final ImageView galleryPreview;

  @NonNull
  public final FrameLayout commonCameraPreviewContainer;

  @NonNull
  public final ConstraintLayout commonCameraTopBar;

  @NonNull
  public final AsyncImageView photoPreview;

  @NonNull
  public final ConstraintLayout previewContainer;

  @NonNull
  public final AsyncImageView galleryEntranceImage;

  @Bindable
  protected CommonCameraActivity.CommonCameraActivityBinding mActivityBinding;

  @Bindable
  protected CommonCameraViewModel mViewModel;

  protected SelfRegNormalCameraBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView galleryPreview,
      FrameLayout commonCameraPreviewContainer,
      ConstraintLayout commonCameraTopBar,
      AsyncImageView photoPreview,
      ConstraintLayout previewContainer,
      AsyncImageView galleryEntranceImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.galleryPreview = galleryPreview;
    this.commonCameraPreviewContainer = commonCameraPreviewContainer;
    this.commonCameraTopBar = commonCameraTopBar;
    this.photoPreview = photoPreview;
    this.previewContainer = previewContainer;
    this.galleryEntranceImage = galleryEntranceImage;
  }

  public abstract void setDataBinding(@Nullable CommonCameraActivity.CommonCameraActivityBinding dataBinding);

  @Nullable
  public CommonCameraActivity.CommonCameraActivityBinding getDataBinding() {
    return mActivityBinding;
  }

  public abstract void setViewModel(@Nullable CommonCameraViewModel viewModel);

  @Nullable
  public CommonCameraViewModel getViewModel() {
    return mViewModel;
  }
}
