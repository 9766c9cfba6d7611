/*
 * Binds the common camera layout to a view model that exposes LiveData values, and to an
 * activity-side object that receives clicks. Changes from seven observed LiveData values, from the
 * two variable setters and from invalidateAll each set a bit in dirtyFlags and request a rebind.
 * executeBindings then takes and clears those bits, recomputes only the values whose masks match,
 * and pushes them into the views. Click listeners carry a numeric source id and route back through
 * _internalCallbackOnClick to the activity binding, which is read when a click happens rather than
 * during binding.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dalveren.foody.camera.service.EnumCameraActivityUiMode;
import com.dalveren.foody.camera.service.EnumFlashLight;
import com.dalveren.foody.driver.selfregistration.camera.common.CommonCameraActivity;
import com.dalveren.foody.driver.selfregistration.camera.common.CommonCameraViewModel;
import driver.binding.BindingAdapters;
import listener.ClickListener;

/**
 * The views in slots 5, 10, 11, 1, 6 and 12 go to the superclass constructor; the remaining tagged
 * slots become the view fields declared here.
 */
public class CommonCameraBinding extends SelfRegNormalCameraBinding implements
        ClickListener.ClickCallback {

    /**
     * There are no included layouts, so mapBindings has no include slots to fill.
     */
    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views that carry no binding tag to their slots in the bindings array, here
     * 10 to 12. Together with the tagged views in slots 0 to 9, this gives the 13 slots passed to
     * mapBindings.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds
                .put(com.dalveren.foody.driver.id.R.id.common_camera_preview_container, 10);
        sViewsWithIds.put(com.dalveren.foody.driver.id.R.id.common_camera_top_bar, 11);
        sViewsWithIds.put(com.dalveren.foody.driver.id.R.id.gallery_entrance_image, 12);
    }

    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout cameraContainer;
    @NonNull
    public final android.widget.ImageView switchCameraButton;
    @NonNull
    public final android.widget.ImageView flashButton;
    @NonNull
    public final android.widget.ImageView galleryImage;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout bottomBar;
    @NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoTextView captureHint;
    @NonNull
    public final com.dalveren.foody.driver.widgets.CommonButton shutterButton;
    // listeners
    @Nullable
    public final android.view.View.OnClickListener shutterClickListener;
    @Nullable
    public final android.view.View.OnClickListener galleryClickListener;
    @Nullable
    public final android.view.View.OnClickListener switchCameraClickListener;
    @Nullable
    public final android.view.View.OnClickListener flashClickListener;
    @Nullable
    public final android.view.View.OnClickListener hintClickListener;
    @Nullable
    public final android.view.View.OnClickListener backClickListener;

    /**
     * Bits 0x1 to 0x40 mark the seven LiveData fields by local id, 0x80 marks the activity
     * binding, 0x100 the view model and 0x200 a full invalidation. Higher bits are only set on the
     * local copy inside executeBindings, to record which branch a value took. The field starts at
     * all ones until the constructor's invalidateAll replaces it.
     */
    public long dirtyFlags = -1L;

    /**
     * Collects the layout's views into a 13-slot array, then delegates to the array constructor.
     */
    public CommonCameraBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
                               @NonNull View root) {
        this(bindingComponent, root,
                androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 13,
                        sIncludes, sViewsWithIds));
    }

    public CommonCameraBinding(androidx.databinding.DataBindingComponent bindingComponent,
                                View root,
                                Object[] bindings) {
        // 7 is the number of local observable fields, matching the LiveData ids 0 to 6 used by
        // onFieldChange and updateLiveDataRegistration.
        super(bindingComponent, root, 7
                ,
                (android.widget.ImageView) bindings[5]
                , (android.widget.FrameLayout) bindings[10]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
                , (com.pellavio.android.image.service.AsyncImageView) bindings[1]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
                , (com.pellavio.android.image.service.AsyncImageView) bindings[12]
        );
        // Clears the binding tags that mapBindings used to locate these views.
        this.previewContainer.setTag(null);
        this.photoPreview.setTag(null);
        this.galleryPreview.setTag(null);
        this.cameraContainer = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.cameraContainer.setTag(null);
        this.switchCameraButton = (android.widget.ImageView) bindings[2];
        this.switchCameraButton.setTag(null);
        this.flashButton = (android.widget.ImageView) bindings[3];
        this.flashButton.setTag(null);
        this.galleryImage = (android.widget.ImageView) bindings[4];
        this.galleryImage.setTag(null);
        this.bottomBar = (androidx.constraintlayout.widget.ConstraintLayout) bindings[7];
        this.bottomBar.setTag(null);
        this.captureHint = (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[8];
        this.captureHint.setTag(null);
        this.shutterButton = (com.dalveren.foody.driver.widgets.CommonButton) bindings[9];
        this.shutterButton.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        shutterClickListener = new listener.ClickListener(this, 6);
        galleryClickListener = new listener.ClickListener(this, 2);
        switchCameraClickListener = new listener.ClickListener(this, 3);
        flashClickListener = new listener.ClickListener(this, 4);
        hintClickListener = new listener.ClickListener(this, 5);
        backClickListener = new listener.ClickListener(this, 1);
        // Marks everything dirty, so the first executeBindings registers the LiveData sources and
        // fills the views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x200 alone is enough, because every mask executeBindings tests against the incoming
            // flags includes it. The one exception is the derived 0x8000, which the picture-mode
            // branch sets itself.
            dirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @SuppressWarnings("RedundantCast")
    @Override
    public boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        // Called when an observed LiveData fires. localFieldId is the id that was passed to
        // updateLiveDataRegistration, and the return value tells the framework whether a rebind is
        // needed. Unknown ids return false.
        switch (localFieldId) {
            case 0:
                return onFlashChanged((androidx.lifecycle.LiveData<com.dalveren.foody.camera.service.EnumFlashLight>) observable, fieldId);
            case 1:
                return onRotationChanged((androidx.lifecycle.MutableLiveData<java.lang.Integer>) observable, fieldId);
            case 2:
                return onPreviewVisibleChanged((androidx.lifecycle.LiveData<java.lang.Boolean>) observable, fieldId);
            case 3:
                return onIconResourceChanged((androidx.lifecycle.LiveData<java.lang.Integer>) observable, fieldId);
            case 4:
                return onTextChanged((androidx.lifecycle.LiveData<java.lang.String>) observable, fieldId);
            case 5:
                return onClickEnabledChanged((androidx.lifecycle.LiveData<java.lang.Boolean>) observable, fieldId);
            case 6:
                return onUiModeChanged((androidx.lifecycle.LiveData<com.dalveren.foody.camera.service.EnumCameraActivityUiMode>) observable, fieldId);
        }
        return false;
    }

    public final boolean onFlashChanged(androidx.lifecycle.LiveData<com.dalveren.foody.camera.service.EnumFlashLight> Flash, int fieldId) {
        // Only field id 0, the whole-value change a LiveData reports, sets the bit; any other id
        // is ignored and returns false. The same pattern repeats in the handlers below, with bits
        // 0x2 to 0x40.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    public final boolean onRotationChanged(androidx.lifecycle.MutableLiveData<java.lang.Integer> Rotation, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    public final boolean onPreviewVisibleChanged(androidx.lifecycle.LiveData<java.lang.Boolean> PreviewVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    public final boolean onIconResourceChanged(androidx.lifecycle.LiveData<java.lang.Integer> IconResource, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    public final boolean onTextChanged(androidx.lifecycle.LiveData<java.lang.String> Text, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    public final boolean onClickEnabledChanged(androidx.lifecycle.LiveData<java.lang.Boolean> ClickEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    public final boolean onUiModeChanged(androidx.lifecycle.LiveData<com.dalveren.foody.camera.service.EnumCameraActivityUiMode> UiMode, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work while any dirty bit is set, including the all-ones starting value.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 14 and 33 are the same variable ids that setDataBinding and setViewModel notify. Any
        // other id is left unset and reported with false. The casts throw ClassCastException if
        // the variable has the wrong type.
        if (14 == variableId) {
            setDataBinding((CommonCameraActivity.CommonCameraActivityBinding) variable);
        } else if (33 == variableId) {
            setViewModel((CommonCameraViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setDataBinding(@Nullable CommonCameraActivity.CommonCameraActivityBinding ActivityBinding) {
        // This value is used only for click handling. Bit 0x80 is in none of the masks
        // executeBindings tests, so setting it refreshes no view.
        this.mActivityBinding = ActivityBinding;
        synchronized (this) {
            dirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@Nullable CommonCameraViewModel ViewModel) {
        // Bit 0x100 is in every mask, so a new view model re-registers each LiveData source that
        // executeBindings reaches and recomputes its value. A null view model passes null to those
        // registrations and falls back to the default values.
        this.mViewModel = ViewModel;
        synchronized (this) {
            dirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        // Takes and clears the flags under the lock. Changes that arrive while the views are being
        // updated then set fresh bits and trigger another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Read once, so every branch works with the same view model even if setViewModel runs in
        // the meantime.
        CommonCameraViewModel viewModel = this.mViewModel;
        int rotation;
        int galleryPreviewVisibility;
        int iconResource;
        String picturePath;
        boolean triggerEnabled;
        boolean isPictureMode;
        int previewContainerVisibility;
        int bottomBarVisibility;

        // 0x37f covers all seven LiveData bits, the view model and full invalidation. Only an
        // activity-binding change alone reaches the else branch, and that pass then updates no
        // view.
        if ((dirtyFlags & 0x37fL) != 0) {

            // Each sub-mask pairs one LiveData bit with 0x100 and 0x200, so a value is recomputed
            // only when its own source, the view model or everything changed. 0x302 is the mask
            // for the rotation source.
            if ((dirtyFlags & 0x302L) != 0) {
                MutableLiveData<Integer> rotationData = null;
                if (viewModel != null) {
                    rotationData = viewModel.getMutableRotation();
                }
                // Registering under id 1 keeps the current source observed and routes its changes
                // to onRotationChanged. A reported value of 90 gives the view 270; a null source
                // or value unboxes to 0 and gives 360.
                updateLiveDataRegistration(1, rotationData);
                // the image is turned back against the reported rotation
                rotation = 360 - ViewDataBinding.safeUnbox(rotationData != null ? rotationData.getValue() : null);
            } else {
                rotation = 0;
            }
            if ((dirtyFlags & 0x304L) != 0) {
                LiveData<Boolean> showGalleryData = null;
                if (viewModel != null) {
                    showGalleryData = viewModel.getShowGallery();
                }
                updateLiveDataRegistration(2, showGalleryData);
                boolean showGallery = ViewDataBinding.safeUnbox(showGalleryData != null ? showGalleryData.getValue() : null);
                if ((dirtyFlags & 0x304L) != 0) {
                    if (showGallery) {
                        dirtyFlags |= 0x20000L;
                    } else {
                        dirtyFlags |= 0x10000L;
                    }
                }
                // The gallery preview shows only when the value is true. A null source or value
                // unboxes to false and gives GONE.
                galleryPreviewVisibility = showGallery ? View.VISIBLE : View.GONE;
            } else {
                galleryPreviewVisibility = 0;
            }
            if ((dirtyFlags & 0x308L) != 0) {
                LiveData<Integer> flashIconData = null;
                if (viewModel != null) {
                    flashIconData = viewModel.getFlashIcon();
                }
                updateLiveDataRegistration(3, flashIconData);
                Integer flashIcon = flashIconData != null ? flashIconData.getValue() : null;
                // A null source or value gives 0 as the image resource.
                iconResource = flashIcon != null ? flashIcon : 0;
            } else {
                iconResource = 0;
            }
            if ((dirtyFlags & 0x310L) != 0) {
                LiveData<String> picturePathData = null;
                if (viewModel != null) {
                    picturePathData = viewModel.getPicturePath();
                }
                updateLiveDataRegistration(4, picturePathData);
                // A null path is passed on to setImageFile unchanged.
                picturePath = picturePathData != null ? picturePathData.getValue() : null;
            } else {
                picturePath = null;
            }
            if ((dirtyFlags & 0x320L) != 0) {
                LiveData<Boolean> triggerEnableData = null;
                if (viewModel != null) {
                    triggerEnableData = viewModel.getTriggerEnableData();
                }
                updateLiveDataRegistration(5, triggerEnableData);
                // Unboxed with false for null, so a missing value passes false to the setOnClick
                // call below.
                triggerEnabled = ViewDataBinding.safeUnbox(triggerEnableData != null ? triggerEnableData.getValue() : null);
            } else {
                triggerEnabled = false;
            }
            // 0x341 adds the flash bit 0x1 to the UI mode mask, so a flash change re-reads the UI
            // mode first, since flash visibility depends on both.
            if ((dirtyFlags & 0x341L) != 0) {
                LiveData<EnumCameraActivityUiMode> uiModeData = null;
                if (viewModel != null) {
                    uiModeData = viewModel.getUiMode();
                }
                updateLiveDataRegistration(6, uiModeData);
                EnumCameraActivityUiMode uiMode = uiModeData != null ? uiModeData.getValue() : null;
                isPictureMode = EnumCameraActivityUiMode.PICTURE == uiMode;
                // 0x8000 is set only in picture mode. It later decides whether the flash-mode
                // LiveData is read and registered at all.
                if ((dirtyFlags & 0x341L) != 0) {
                    if (isPictureMode) {
                        dirtyFlags |= 0x8000L;
                    } else {
                        dirtyFlags |= 0x4000L;
                    }
                }
                if ((dirtyFlags & 0x340L) != 0) {
                    if (isPictureMode) {
                        dirtyFlags |= 0x80000L;
                    } else {
                        dirtyFlags |= 0x40000L;
                    }
                }
                // Under 0x340 this is GONE outside picture mode and VISIBLE in it, and it is only
                // applied under that mask. A null UI mode counts as not picture.
                previewContainerVisibility = (dirtyFlags & 0x340L) != 0 && !isPictureMode ? View.GONE : View.VISIBLE;
                if ((dirtyFlags & 0x340L) != 0) {
                    // The bottom bar shows only in PREVIEW mode; any other mode, including null,
                    // hides it.
                    boolean isPreviewMode = EnumCameraActivityUiMode.PREVIEW == uiMode;
                    if ((dirtyFlags & 0x340L) != 0) {
                        if (isPreviewMode) {
                            dirtyFlags |= 0x2000L;
                        } else {
                            dirtyFlags |= 0x1000L;
                        }
                    }
                    bottomBarVisibility = isPreviewMode ? View.VISIBLE : View.GONE;
                } else {
                    bottomBarVisibility = 0;
                }
            } else {
                // These are the defaults when none of the UI mode inputs changed. They are never
                // applied, because the matching view updates are guarded by the same masks.
                bottomBarVisibility = 0;
                isPictureMode = false;
                previewContainerVisibility = 0;
            }
        } else {
            rotation = 0;
            galleryPreviewVisibility = 0;
            bottomBarVisibility = 0;
            isPictureMode = false;
            iconResource = 0;
            triggerEnabled = false;
            picturePath = null;
            previewContainerVisibility = 0;
        }
        int flashVisibility = 0;
        boolean hasFlash = false;
        // Flash mode is read only in picture mode; otherwise its registration under id 0 is left
        // as it was. Any flash value other than NONE, including a null source or value, makes
        // hasFlash true.
        if ((dirtyFlags & 0x8000L) != 0) {
            LiveData<EnumFlashLight> flashModeData = null;
            if (viewModel != null) {
                flashModeData = viewModel.getFlashMode();
            }
            updateLiveDataRegistration(0, flashModeData);
            EnumFlashLight flashMode = flashModeData != null ? flashModeData.getValue() : null;
            hasFlash = EnumFlashLight.NONE != flashMode;
        }
        if ((dirtyFlags & 0x341L) != 0) {
            // flash controls are only shown in picture mode
            if (!isPictureMode) {
                hasFlash = false;
            }
            if ((dirtyFlags & 0x341L) != 0) {
                if (hasFlash) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }
            // Example: in PREVIEW mode hasFlash is forced to false, so flashVisibility becomes
            // GONE whatever the flash mode holds.
            flashVisibility = hasFlash ? View.VISIBLE : View.GONE;
        }
        // Views are written only for the masks that changed, so an update from one LiveData leaves
        // unrelated views untouched.
        if ((dirtyFlags & 0x340L) != 0) {
            this.previewContainer.setVisibility(previewContainerVisibility);
            this.bottomBar.setVisibility(bottomBarVisibility);
        }
        if ((dirtyFlags & 0x320L) != 0) {
            ViewBindingAdapter.setOnClick(this.previewContainer, switchCameraClickListener, triggerEnabled);
        }
        if ((dirtyFlags & 0x310L) != 0) {
            BindingAdapters.setImageFile(this.photoPreview, picturePath);
        }
        // Click listeners are attached only on a full invalidation, as triggered from the
        // constructor. Later rebinds keep the listeners already set.
        if ((dirtyFlags & 0x200L) != 0) {
            this.galleryPreview.setOnClickListener(flashClickListener);
            this.switchCameraButton.setOnClickListener(backClickListener);
            this.galleryImage.setOnClickListener(galleryClickListener);
            this.captureHint.setOnClickListener(hintClickListener);
            this.shutterButton.setOnClickListener(shutterClickListener);
        }
        if ((dirtyFlags & 0x304L) != 0) {
            this.galleryPreview.setVisibility(galleryPreviewVisibility);
        }
        if ((dirtyFlags & 0x341L) != 0) {
            this.flashButton.setVisibility(flashVisibility);
            this.galleryImage.setVisibility(flashVisibility);
        }
        if ((dirtyFlags & 0x308L) != 0) {
            this.galleryImage.setImageResource(iconResource);
        }
        if ((dirtyFlags & 0x302L) != 0) {
            // View.setRotation exists from API level 11, so older platforms skip it.
            if (ViewDataBinding.getBuildSdkInt() >= 11) {
                this.galleryImage.setRotation(rotation);
            }
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the number a ClickListener was built with. Ids 1 to 6 each call one handler
        // method, and any other id does nothing.
        switch(sourceId) {
            case 1: {
                // Each case reads mActivityBinding once into a local, so the null check and the
                // call use the same object. When no activity binding is set, the click is ignored.
                com.dalveren.foody.driver.selfregistration.camera.common.CommonCameraActivity.CommonCameraActivityBinding activityBinding = this.mActivityBinding;
                if (activityBinding != null) {
                    activityBinding.onCloseBtnClicked();
                }
                break;
            }
            case 2: {
                com.dalveren.foody.driver.selfregistration.camera.common.CommonCameraActivity.CommonCameraActivityBinding activityBinding = this.mActivityBinding;
                if (activityBinding != null) {
                    activityBinding.onFlashLightBtnClicked();
                }
                break;
            }
            case 3: {
                com.dalveren.foody.driver.selfregistration.camera.common.CommonCameraActivity.CommonCameraActivityBinding activityBinding = this.mActivityBinding;
                if (activityBinding != null) {
                    activityBinding.onCameraTrigger();
                }
                break;
            }
            case 4: {
                com.dalveren.foody.driver.selfregistration.camera.common.CommonCameraActivity.CommonCameraActivityBinding activityBinding = this.mActivityBinding;
                if (activityBinding != null) {
                    activityBinding.onGalleryBtnClicked();
                }
                break;
            }
            case 5: {
                com.dalveren.foody.driver.selfregistration.camera.common.CommonCameraActivity.CommonCameraActivityBinding activityBinding = this.mActivityBinding;
                if (activityBinding != null) {
                    activityBinding.onRetakeBtnClicked();
                }
                break;
            }
            case 6: {
                com.dalveren.foody.driver.selfregistration.camera.common.CommonCameraActivity.CommonCameraActivityBinding activityBinding = this.mActivityBinding;
                if (activityBinding != null) {
                    activityBinding.onCameraReady();
                }
                break;
            }
            default:
                break;
        }
    }
}
