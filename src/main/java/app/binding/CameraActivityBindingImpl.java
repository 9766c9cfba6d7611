/*
 * Keeps the camera screen's views in step with a CameraViewModule and sends button clicks to a
 * CameraActivity.CameraActivityBinding. Setters and LiveData change callbacks only OR bits into
 * mDirtyFlags under a lock and ask for a rebind. executeBindings later takes and clears those
 * bits, reads the view model's LiveData, re-registers the ones it reads, and pushes text,
 * visibility, rotation, images and listeners only to view groups whose bits are set. Bits 0x1 to
 * 0x200 stand for the ten observed LiveData slots, 0x400 for the view model, 0x800 for the
 * activity binding, 0x1000 for a full refresh, and higher bits record branch outcomes within one
 * pass.
 */
package app.binding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.pellavio.android.image.service.AsyncImageView;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.camera.service.EnumCameraActivityUiMode;
import com.dalveren.foody.camera.service.EnumFlashLight;
import com.dalveren.foody.driver.gallery.CameraActivity;
import com.dalveren.foody.driver.gallery.CameraViewModule;
import com.dalveren.foody.driver.id.R;
import driver.binding.BindingAdapters;
import listener.ClickListener;
import media.preview.WatermarkInfo;

/**
 * Also acts as the ClickCallback for its seven ClickListener instances; the id each listener is
 * built with selects a case in _internalCallbackOnClick.
 */
public class CameraActivityBindingImpl extends CameraBindingBase implements ClickListener.ClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // These views are looked up by id rather than by tag: mapBindings puts top_bar,
        // camera_preview_container and action_layout at slots 15, 16 and 17 of its 18-slot array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_bar, 15);
        sViewsWithIds.put(R.id.camera_preview_container, 16);
        sViewsWithIds.put(R.id.action_layout, 17);
    }

    /**
     * Slot 0 of the bindings array, the layout's root.
     */
    @NonNull
    public final ConstraintLayout mRootView;
    @NonNull
    public final RobotoTextView mTitleView;
    @NonNull
    public final RobotoTextView mSubtitleView;
    @NonNull
    public final RobotoTextView mCaptionView;
    /**
     * One listener per button, each built once in the constructor, so the same instance serves
     * every later click and is only attached on a full refresh.
     */
    @Nullable
    public final View.OnClickListener mClickListener2;
    @Nullable
    public final View.OnClickListener mClickListener6;
    @Nullable
    public final View.OnClickListener mClickListener3;
    @Nullable
    public final View.OnClickListener mClickListener4;
    @Nullable
    public final View.OnClickListener mClickListener7;
    @Nullable
    public final View.OnClickListener mClickListener1;
    @Nullable
    public final View.OnClickListener mClickListener5;
    /**
     * Starts at -1, so every bit reads as pending until the constructor's invalidateAll replaces
     * it with 0x1000; every read and write goes through synchronized(this).
     */
    public long mDirtyFlags = -1;

    public CameraActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the size of the array mapBindings returns: slots 0 to 14 for tagged views and 15
        // to 17 for the id-only views listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    public CameraActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 10 is the number of LiveData slots this binding observes, numbered 0 to 9 both in
        // updateLiveDataRegistration calls and in onFieldChange.
        super(bindingComponent, root, 10
                , (ConstraintLayout) bindings[17], (ImageView) bindings[1]
                , (ConstraintLayout) bindings[16], (ImageView) bindings[13]
                , (ImageView) bindings[10], (ImageView) bindings[9]
                , (ImageView) bindings[14], (ImageView) bindings[2]
                , (ConstraintLayout) bindings[11], (AsyncImageView) bindings[12]
                , (AppCompatImageView) bindings[8], (AsyncImageView) bindings[3]
                , (ConstraintLayout) bindings[15], (ConstraintLayout) bindings[4]
        );
        // mapBindings found these views through their layout tags; setting the tag to null clears
        // those markers from the views.
        this.closeButton.setTag(null);
        this.retakeButton.setTag(null);
        this.cameraSwitchButton.setTag(null);
        this.cameraTriggerButton.setTag(null);
        this.usePhotoButton.setTag(null);
        this.flashLightButton.setTag(null);
        this.galleryButton.setTag(null);
        this.previewImage.setTag(null);
        this.actionLayout.setTag(null);
        this.mRootView = (ConstraintLayout) bindings[0];
        this.mRootView.setTag(null);
        this.mTitleView = (RobotoTextView) bindings[5];
        this.mTitleView.setTag(null);
        this.mSubtitleView = (RobotoTextView) bindings[6];
        this.mSubtitleView.setTag(null);
        this.mCaptionView = (RobotoTextView) bindings[7];
        this.mCaptionView.setTag(null);
        this.pictureImage.setTag(null);
        this.previewLayout.setTag(null);
        // Ties the root view to this binding so the binding can later be looked up from the root.
        setRootTag(root);
        // listeners
        mClickListener2 = new ClickListener(this, 2);
        mClickListener6 = new ClickListener(this, 6);
        mClickListener3 = new ClickListener(this, 3);
        mClickListener4 = new ClickListener(this, 4);
        mClickListener7 = new ClickListener(this, 7);
        mClickListener1 = new ClickListener(this, 1);
        mClickListener5 = new ClickListener(this, 5);
        // Schedules the first full pass; without it no listener, text or visibility reaches the
        // views until some bound value changes.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        switch (variableId) {
            case 34:
                setViewModel((CameraViewModule) variable);
                return true;
            case 14:
                setActivityBinding((CameraActivity.CameraActivityBinding) variable);
                return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable CameraViewModule ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public void setActivityBinding(@Nullable CameraActivity.CameraActivityBinding ActivityBinding) {
        this.mActivityBinding = ActivityBinding;
        synchronized (this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeCameraInfo((LiveData<WatermarkInfo>) object, fieldId);
            case 1:
                return onChangeIsEnabled((LiveData<Boolean>) object, fieldId);
            case 2:
                return onChangeImageResource((LiveData<Integer>) object, fieldId);
            case 3:
                return onChangeIsRecording((LiveData<Boolean>) object, fieldId);
            case 4:
                return onChangeRotation((MutableLiveData<Integer>) object, fieldId);
            case 5:
                return onChangeCaption((LiveData<String>) object, fieldId);
            case 6:
                return onChangeIsOpen((LiveData<Boolean>) object, fieldId);
            case 7:
                return onChangeFlashLight((LiveData<EnumFlashLight>) object, fieldId);
            case 8:
                return onChangeUiMode((LiveData<EnumCameraActivityUiMode>) object, fieldId);
            case 9:
                return onChangeCount((LiveData<Integer>) object, fieldId);
        }
        return false;
    }

    /**
     * fieldId 0 means the LiveData's value itself changed; any other id is ignored. Returning true
     * tells the base class that a rebind is needed. Bit 0x1 drives the three text lines and the
     * preview layout.
     */
    public final boolean onChangeCameraInfo(LiveData<WatermarkInfo> CameraInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 1 holds getTriggerEnableLiveData; bit 0x2 only refreshes the trigger button's click
     * state.
     */
    public final boolean onChangeIsEnabled(LiveData<Boolean> IsEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 2 holds getFlashIconResLiveData; bit 0x4 only refreshes the flash button's icon.
     */
    public final boolean onChangeImageResource(LiveData<Integer> ImageResource, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 3 holds getShowGalleryLiveData; bit 0x8 feeds the gallery visibility mask and the
     * mode-read mask.
     */
    public final boolean onChangeIsRecording(LiveData<Boolean> IsRecording, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 4 holds getCurrentCameraId; bit 0x10 re-applies rotation to the switch, flash and
     * preview image.
     */
    public final boolean onChangeRotation(MutableLiveData<Integer> Rotation, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 5 holds getPicturePathLiveData; bit 0x20 reloads the picture image file.
     */
    public final boolean onChangeCaption(LiveData<String> Caption, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 6 holds getFaceRecognitionModeLiveData; bit 0x40 affects both the action layout and the
     * camera switch visibility.
     */
    public final boolean onChangeIsOpen(LiveData<Boolean> IsOpen, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 7 holds getFlashModeLiveData; bit 0x80 refreshes the flash button's visibility.
     */
    public final boolean onChangeFlashLight(LiveData<EnumFlashLight> FlashLight, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 8 holds getUiModeLiveData; bit 0x100 is in every mode-dependent mask, so a mode change
     * refreshes all views gated by picture or preview mode.
     */
    public final boolean onChangeUiMode(LiveData<EnumCameraActivityUiMode> UiMode, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 9 holds getCameraCountLiveData; bit 0x200 refreshes the camera switch visibility.
     */
    public final boolean onChangeCount(LiveData<Integer> Count, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CameraViewModule viewModel = this.mViewModel;
        int titleVisibility;
        boolean triggerEnabled;
        int imageResource;
        int rotation;
        boolean isPictureMode;
        boolean isPreviewMode;
        int previewModeVisibility;
        int captionVisibility;
        int subtitleVisibility;
        String cameraInfoCaption;
        String picturePathValue;
        int pictureModeVisibility;
        String cameraInfoTitle;
        WatermarkInfo cameraInfoValue;
        LiveData<WatermarkInfo> cameraInfoLiveData;
        String cameraInfoSubtitle;

        // 0x17ff covers the ten LiveData bits, the view model and a full refresh; a change to the
        // activity binding alone skips every read.
        if ((dirtyFlags & 0x17ffL) != 0) {
            // A null view model, null LiveData or null value leaves all three strings null, which
            // TextUtils.isEmpty treats as empty, so each line is hidden; e.g. a value with a time
            // but a null location shows the title and hides the subtitle.
            long cameraInfoFlags = dirtyFlags & 0x1401L;
            if (cameraInfoFlags != 0) {
                if (viewModel != null) {
                    cameraInfoLiveData = viewModel.getWatermarkInfoLiveData();
                } else {
                    cameraInfoLiveData = null;
                }
                // Registering runs even when the LiveData is null, so slot 0 always matches the
                // current view model.
                updateLiveDataRegistration(0, cameraInfoLiveData);
                if (cameraInfoLiveData != null) {
                    cameraInfoValue = cameraInfoLiveData.getValue();
                } else {
                    cameraInfoValue = null;
                }
                if (cameraInfoValue != null) {
                    cameraInfoTitle = cameraInfoValue.getTime();
                    cameraInfoSubtitle = cameraInfoValue.getLocation();
                    cameraInfoCaption = cameraInfoValue.getAddress();
                } else {
                    cameraInfoTitle = null;
                    cameraInfoSubtitle = null;
                    cameraInfoCaption = null;
                }
                boolean titleIsEmpty = TextUtils.isEmpty(cameraInfoTitle);
                boolean subtitleIsEmpty = TextUtils.isEmpty(cameraInfoSubtitle);
                boolean captionIsEmpty = TextUtils.isEmpty(cameraInfoCaption);
                if (cameraInfoFlags != 0) {
                    // The bits OR-ed here only record the chosen branch in the local snapshot; the
                    // visibilities themselves come from the booleans below.
                    dirtyFlags |= titleIsEmpty ? 0x4000000000L : 0x2000000000L;
                }
                if ((dirtyFlags & 0x1401L) != 0) {
                    dirtyFlags |= subtitleIsEmpty ? 0x4000000L : 0x2000000L;
                }
                if ((dirtyFlags & 0x1401L) != 0) {
                    dirtyFlags |= captionIsEmpty ? 0x10000000L : 0x8000000L;
                }
                // GONE rather than INVISIBLE, so an empty line takes no room in the layout.
                titleVisibility = titleIsEmpty ? View.GONE : View.VISIBLE;
                subtitleVisibility = subtitleIsEmpty ? View.GONE : View.VISIBLE;
                captionVisibility = captionIsEmpty ? View.GONE : View.VISIBLE;
            } else {
                cameraInfoLiveData = null;
                cameraInfoValue = null;
                cameraInfoTitle = null;
                cameraInfoSubtitle = null;
                cameraInfoCaption = null;
                // 0 equals View.VISIBLE, but the text block at the end runs under the same 0x1401
                // mask, so these defaults are never applied to the views.
                titleVisibility = 0;
                subtitleVisibility = 0;
                captionVisibility = 0;
            }
            if ((dirtyFlags & 0x1402L) != 0) {
                LiveData<Boolean> isEnabledLiveData;
                if (viewModel != null) {
                    isEnabledLiveData = viewModel.getTriggerEnableLiveData();
                } else {
                    isEnabledLiveData = null;
                }
                updateLiveDataRegistration(1, isEnabledLiveData);
                // safeUnbox turns a null Boolean into false, so the trigger stays not clickable
                // until the LiveData holds true.
                triggerEnabled = ViewDataBinding.safeUnbox(isEnabledLiveData != null ? isEnabledLiveData.getValue() : null);
            } else {
                triggerEnabled = false;
            }
            if ((dirtyFlags & 0x1404L) != 0) {
                LiveData<Integer> imageResourceLiveData;
                if (viewModel != null) {
                    imageResourceLiveData = viewModel.getFlashIconResLiveData();
                } else {
                    imageResourceLiveData = null;
                }
                updateLiveDataRegistration(2, imageResourceLiveData);
                Integer imageResourceValue;
                if (imageResourceLiveData != null) {
                    imageResourceValue = imageResourceLiveData.getValue();
                } else {
                    imageResourceValue = null;
                }
                // A null resource id becomes 0 instead of failing on unboxing.
                if (imageResourceValue != null) {
                    imageResource = imageResourceValue;
                } else {
                    imageResource = 0;
                }
            } else {
                imageResource = 0;
            }
            if ((dirtyFlags & 0x1410L) != 0) {
                LiveData<Integer> cameraIdLiveData;
                if (viewModel != null) {
                    cameraIdLiveData = viewModel.getCurrentCameraId();
                } else {
                    cameraIdLiveData = null;
                }
                updateLiveDataRegistration(4, cameraIdLiveData);
                // The buttons turn against the id value: 90 gives 270 degrees, and 0 or null gives
                // 360, which looks the same as no rotation.
                rotation = 360 - ViewDataBinding.safeUnbox(cameraIdLiveData != null ? cameraIdLiveData.getValue() : null);
            } else {
                rotation = 0;
            }
            if ((dirtyFlags & 0x1420L) != 0) {
                LiveData<String> picturePathLiveData;
                if (viewModel != null) {
                    picturePathLiveData = viewModel.getPicturePathLiveData();
                } else {
                    picturePathLiveData = null;
                }
                updateLiveDataRegistration(5, picturePathLiveData);
                if (picturePathLiveData != null) {
                    picturePathValue = picturePathLiveData.getValue();
                } else {
                    picturePathValue = null;
                }
            } else {
                picturePathValue = null;
            }
            // 0x17c9 joins every bit whose view group depends on the mode: view model, refresh and
            // mode, plus camera info, gallery, face detection, flash and count, since each of
            // those is shown in only one mode.
            if ((dirtyFlags & 0x17c9L) != 0) {
                LiveData<EnumCameraActivityUiMode> uiModeLiveData;
                if (viewModel != null) {
                    uiModeLiveData = viewModel.getUiModeLiveData();
                } else {
                    uiModeLiveData = null;
                }
                updateLiveDataRegistration(8, uiModeLiveData);
                EnumCameraActivityUiMode uiModeValue;
                if (uiModeLiveData != null) {
                    uiModeValue = uiModeLiveData.getValue();
                } else {
                    uiModeValue = null;
                }
                if ((dirtyFlags & 0x17c8L) != 0) {
                    // Putting the constant first keeps a null mode from throwing; null counts as
                    // neither picture nor preview. Each bit chosen here decides whether a
                    // dependent LiveData is read further down; e.g. 0x400000000 is set only in
                    // picture mode and is the only gate for the gallery read.
                    isPictureMode = EnumCameraActivityUiMode.PICTURE == uiModeValue;
                    if ((dirtyFlags & 0x1500L) != 0) {
                        dirtyFlags |= isPictureMode ? 0x4000L : 0x2000L;
                    }
                    if ((dirtyFlags & 0x1740L) != 0) {
                        dirtyFlags |= isPictureMode ? 0x40000000L : 0x20000000L;
                    }
                    if ((dirtyFlags & 0x1580L) != 0) {
                        dirtyFlags |= isPictureMode ? 0x100000000L : 0x80000000L;
                    }
                    if ((dirtyFlags & 0x1508L) != 0) {
                        dirtyFlags |= isPictureMode ? 0x400000000L : 0x200000000L;
                    }
                    if ((dirtyFlags & 0x1540L) != 0) {
                        dirtyFlags |= isPictureMode ? 0x10000000000L : 0x8000000000L;
                    }
                    // Picture mode leaves 0, which is View.VISIBLE; any other mode, null included,
                    // gives GONE for the close and trigger buttons.
                    if ((dirtyFlags & 0x1500L) != 0 && !isPictureMode) {
                        pictureModeVisibility = View.GONE;
                    } else {
                        pictureModeVisibility = 0;
                    }
                } else {
                    isPictureMode = false;
                    pictureModeVisibility = 0;
                }
                if ((dirtyFlags & 0x1501L) != 0) {
                    // Bit 0x100000000000 is set only in preview mode and gates the camera info
                    // presence check further down.
                    isPreviewMode = EnumCameraActivityUiMode.PREVIEW == uiModeValue;
                    if ((dirtyFlags & 0x1500L) != 0) {
                        dirtyFlags |= isPreviewMode ? 0x100000L : 0x80000L;
                    }
                    if ((dirtyFlags & 0x1501L) != 0) {
                        dirtyFlags |= isPreviewMode ? 0x100000000000L : 0x80000000000L;
                    }
                    if ((dirtyFlags & 0x1500L) != 0) {
                        // Retake, use-photo and the picture image are shown only in preview mode.
                        previewModeVisibility = isPreviewMode ? View.VISIBLE : View.GONE;
                    } else {
                        previewModeVisibility = 0;
                    }
                } else {
                    isPreviewMode = false;
                    previewModeVisibility = 0;
                }
            } else {
                isPreviewMode = false;
                previewModeVisibility = 0;
                isPictureMode = false;
                pictureModeVisibility = 0;
            }
        } else {
            // With no first-stage bit set, none of these values reaches a view.
            cameraInfoTitle = null;
            cameraInfoSubtitle = null;
            cameraInfoLiveData = null;
            cameraInfoValue = null;
            picturePathValue = null;
            cameraInfoCaption = null;
            isPreviewMode = false;
            previewModeVisibility = 0;
            triggerEnabled = false;
            titleVisibility = 0;
            rotation = 0;
            pictureModeVisibility = 0;
            imageResource = 0;
            isPictureMode = false;
            subtitleVisibility = 0;
            captionVisibility = 0;
        }

        boolean hasCameraInfo;
        // Runs only in preview mode. Fetching again covers passes where camera info itself did not
        // change; with a null view model the LiveData stays null and the earlier value, null here,
        // gives false.
        if ((dirtyFlags & 0x100000000000L) != 0) {
            if (viewModel != null) {
                cameraInfoLiveData = viewModel.getWatermarkInfoLiveData();
            }
            updateLiveDataRegistration(0, cameraInfoLiveData);
            hasCameraInfo = (cameraInfoLiveData != null ? cameraInfoLiveData.getValue() : cameraInfoValue) != null;
        } else {
            hasCameraInfo = false;
        }
        boolean showGallery;
        // Read only when the mode step set bit 0x400000000, i.e. in picture mode.
        if ((dirtyFlags & 0x400000000L) != 0) {
            LiveData<Boolean> showGalleryLiveData;
            if (viewModel != null) {
                showGalleryLiveData = viewModel.getShowGalleryLiveData();
            } else {
                showGalleryLiveData = null;
            }
            updateLiveDataRegistration(3, showGalleryLiveData);
            showGallery = ViewDataBinding.safeUnbox(showGalleryLiveData != null ? showGalleryLiveData.getValue() : null);
        } else {
            showGallery = false;
        }
        Boolean isDetectFaceValue;
        boolean isDetectFace;
        LiveData<Boolean> isDetectFaceLiveData;
        // Read only in picture mode; the LiveData and value are kept so the switch step below can
        // reuse them.
        if ((dirtyFlags & 0x10000000000L) != 0) {
            if (viewModel != null) {
                isDetectFaceLiveData = viewModel.getFaceRecognitionModeLiveData();
            } else {
                isDetectFaceLiveData = null;
            }
            updateLiveDataRegistration(6, isDetectFaceLiveData);
            if (isDetectFaceLiveData != null) {
                isDetectFaceValue = isDetectFaceLiveData.getValue();
            } else {
                isDetectFaceValue = null;
            }
            isDetectFace = ViewDataBinding.safeUnbox(isDetectFaceValue);
        } else {
            isDetectFaceLiveData = null;
            isDetectFaceValue = null;
            isDetectFace = false;
        }
        boolean hasFlashLight;
        // Read only in picture mode. A null flash mode is not NONE, so it still counts as having a
        // flash light; only NONE hides the button.
        if ((dirtyFlags & 0x100000000L) != 0) {
            LiveData<EnumFlashLight> flashLightLiveData;
            if (viewModel != null) {
                flashLightLiveData = viewModel.getFlashModeLiveData();
            } else {
                flashLightLiveData = null;
            }
            updateLiveDataRegistration(7, flashLightLiveData);
            EnumFlashLight flashLightValue = flashLightLiveData != null ? flashLightLiveData.getValue() : null;
            hasFlashLight = EnumFlashLight.NONE != flashLightValue;
        } else {
            hasFlashLight = false;
        }
        boolean hasMultiCamera;
        // Read only in picture mode, through bit 0x40000000.
        if ((dirtyFlags & 0x40000000L) != 0) {
            LiveData<Integer> countLiveData;
            if (viewModel != null) {
                countLiveData = viewModel.getCameraCountLiveData();
            } else {
                countLiveData = null;
            }
            updateLiveDataRegistration(9, countLiveData);
            // A count above 1 enables the switch button: null, 0 or 1 gives false, 2 gives true.
            hasMultiCamera = ViewDataBinding.safeUnbox(countLiveData != null ? countLiveData.getValue() : null) > 1;
        } else {
            hasMultiCamera = false;
        }

        // hasMultiCamera ends as picture mode and a count above 1: picture mode with 2 cameras
        // gives true, preview mode with 2 gives false.
        long switchFlags = dirtyFlags & 0x1740L;
        if (switchFlags != 0) {
            if (!isPictureMode) {
                hasMultiCamera = false;
            }
            if (switchFlags != 0) {
                dirtyFlags |= hasMultiCamera ? 0x1000000L : 0x800000L;
            }
        } else {
            hasMultiCamera = false;
        }
        // Flash button shows only in picture mode with a mode other than NONE; e.g. picture mode
        // and NONE gives GONE.
        long flashLightFlags = dirtyFlags & 0x1580L;
        int flashLightVisibility;
        if (flashLightFlags != 0) {
            if (!isPictureMode) {
                hasFlashLight = false;
            }
            if (flashLightFlags != 0) {
                dirtyFlags |= hasFlashLight ? 0x40000L : 0x20000L;
            }
            flashLightVisibility = hasFlashLight ? View.VISIBLE : View.GONE;
        } else {
            flashLightVisibility = 0;
        }
        // Gallery button shows only in picture mode while the gallery LiveData holds true.
        long galleryFlags = dirtyFlags & 0x1508L;
        int galleryVisibility;
        if (galleryFlags != 0) {
            if (!isPictureMode) {
                showGallery = false;
            }
            if (galleryFlags != 0) {
                dirtyFlags |= showGallery ? 0x1000000000L : 0x800000000L;
            }
            galleryVisibility = showGallery ? View.VISIBLE : View.GONE;
        } else {
            galleryVisibility = 0;
        }
        // The action layout shows only in picture mode while face recognition is true.
        long detectFaceFlags = dirtyFlags & 0x1540L;
        int detectFaceVisibility;
        if (detectFaceFlags != 0) {
            if (!isPictureMode) {
                isDetectFace = false;
            }
            if (detectFaceFlags != 0) {
                dirtyFlags |= isDetectFace ? 0x400000L : 0x200000L;
            }
            detectFaceVisibility = isDetectFace ? View.VISIBLE : View.GONE;
        } else {
            detectFaceVisibility = 0;
        }
        // The preview layout shows only in preview mode while the camera info value is non-null.
        long cameraInfoLayoutFlags = dirtyFlags & 0x1501L;
        int cameraInfoVisibility;
        if (cameraInfoLayoutFlags != 0) {
            if (!isPreviewMode) {
                hasCameraInfo = false;
            }
            if (cameraInfoLayoutFlags != 0) {
                dirtyFlags |= hasCameraInfo ? 0x40000000000L : 0x20000000000L;
            }
            cameraInfoVisibility = hasCameraInfo ? View.VISIBLE : View.GONE;
        } else {
            cameraInfoVisibility = 0;
        }
        boolean notDetectingFace;
        // Runs only when bit 0x1000000 was set, i.e. picture mode with more than one camera; it
        // reuses the face LiveData fetched above when there is one, and its earlier value when the
        // LiveData is null.
        if ((dirtyFlags & 0x1000000L) != 0) {
            if (viewModel != null) {
                isDetectFaceLiveData = viewModel.getFaceRecognitionModeLiveData();
            }
            updateLiveDataRegistration(6, isDetectFaceLiveData);
            notDetectingFace = !ViewDataBinding.safeUnbox(isDetectFaceLiveData != null ? isDetectFaceLiveData.getValue() : isDetectFaceValue);
        } else {
            notDetectingFace = false;
        }
        long switchVisibilityFlags = dirtyFlags & 0x1740L;
        int cameraSwitchVisibility;
        if (switchVisibilityFlags != 0) {
            // the switch button needs picture mode, more than one camera and no face detection
            if (!hasMultiCamera) {
                notDetectingFace = false;
            }
            if (switchVisibilityFlags != 0) {
                dirtyFlags |= notDetectingFace ? 0x10000L : 0x8000L;
            }
            // E.g. picture mode, 2 cameras and face recognition false gives VISIBLE; the same with
            // face recognition true gives GONE.
            cameraSwitchVisibility = notDetectingFace ? View.VISIBLE : View.GONE;
        } else {
            cameraSwitchVisibility = 0;
        }

        // Listeners are attached only on a full refresh because the instances never change; the
        // trigger's listener is attached separately together with its clickable state.
        if ((dirtyFlags & 0x1000L) != 0) {
            this.closeButton.setOnClickListener(mClickListener1);
            this.retakeButton.setOnClickListener(mClickListener6);
            this.cameraSwitchButton.setOnClickListener(mClickListener4);
            this.usePhotoButton.setOnClickListener(mClickListener7);
            this.flashLightButton.setOnClickListener(mClickListener2);
            this.galleryButton.setOnClickListener(mClickListener5);
        }
        // One mode check drives all five: close and trigger in picture mode, retake, use-photo and
        // the picture image in preview mode.
        if ((dirtyFlags & 0x1500L) != 0) {
            this.closeButton.setVisibility(pictureModeVisibility);
            this.retakeButton.setVisibility(previewModeVisibility);
            this.cameraTriggerButton.setVisibility(pictureModeVisibility);
            this.usePhotoButton.setVisibility(previewModeVisibility);
            this.pictureImage.setVisibility(previewModeVisibility);
        }
        if ((dirtyFlags & 0x1410L) != 0) {
            // View.setRotation exists from API level 11, so older builds only get the preview
            // image rotation through BindingAdapters.
            if (ViewDataBinding.getBuildSdkInt() >= 11) {
                float rotationDegrees = rotation;
                this.cameraSwitchButton.setRotation(rotationDegrees);
                this.flashLightButton.setRotation(rotationDegrees);
            }
            BindingAdapters.setImageRotation(this.previewImage, rotation);
        }
        if ((dirtyFlags & 0x1740L) != 0) {
            this.cameraSwitchButton.setVisibility(cameraSwitchVisibility);
        }
        if ((dirtyFlags & 0x1402L) != 0) {
            // setOnClick attaches the listener and sets the button's clickable flag to
            // triggerEnabled in one call.
            ViewBindingAdapter.setOnClick(this.cameraTriggerButton, mClickListener3, triggerEnabled);
        }
        if ((dirtyFlags & 0x1580L) != 0) {
            this.flashLightButton.setVisibility(flashLightVisibility);
        }
        if ((dirtyFlags & 0x1404L) != 0) {
            this.flashLightButton.setImageResource(imageResource);
        }
        if ((dirtyFlags & 0x1508L) != 0) {
            this.galleryButton.setVisibility(galleryVisibility);
        }
        if ((dirtyFlags & 0x1540L) != 0) {
            // The action layout follows face recognition in picture mode, not the camera switch.
            this.actionLayout.setVisibility(detectFaceVisibility);
        }
        if ((dirtyFlags & 0x1401L) != 0) {
            // The adapter skips the write when the shown text already matches, so unchanged lines
            // are not reset on each pass.
            TextViewBindingAdapter.setText(this.mTitleView, cameraInfoTitle);
            this.mTitleView.setVisibility(titleVisibility);
            TextViewBindingAdapter.setText(this.mSubtitleView, cameraInfoSubtitle);
            this.mSubtitleView.setVisibility(subtitleVisibility);
            TextViewBindingAdapter.setText(this.mCaptionView, cameraInfoCaption);
            this.mCaptionView.setVisibility(captionVisibility);
        }
        if ((dirtyFlags & 0x1420L) != 0) {
            // Runs whenever the path slot or the view model changes, also with a null path.
            BindingAdapters.setImageFile(this.pictureImage, picturePathValue);
        }
        if ((dirtyFlags & 0x1501L) != 0) {
            // Hidden outside preview mode even when camera info is present.
            this.previewLayout.setVisibility(cameraInfoVisibility);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        CameraActivity.CameraActivityBinding activityBinding = this.mActivityBinding;
        switch (sourceId) {
            case 7: {
                boolean activityBindingJavaLangObjectNull = false;

                activityBindingJavaLangObjectNull = (activityBinding) != (null);

                if (activityBindingJavaLangObjectNull) {
                    activityBinding.onUsePhotoBtnClicked();
                }
                break;
            }
            case 1: {
                boolean activityBindingJavaLangObjectNull = false;

                activityBindingJavaLangObjectNull = (activityBinding) != (null);

                if (activityBindingJavaLangObjectNull) {
                    activityBinding.onCloseBtnClicked();
                }
                break;
            }
            case 5: {
                boolean activityBindingJavaLangObjectNull = false;

                activityBindingJavaLangObjectNull = (activityBinding) != (null);

                if (activityBindingJavaLangObjectNull) {
                    activityBinding.onGalleryBtnClicked();
                }
                break;
            }
            case 2: {
                boolean activityBindingJavaLangObjectNull = false;

                activityBindingJavaLangObjectNull = (activityBinding) != (null);

                if (activityBindingJavaLangObjectNull) {
                    activityBinding.onFlashLightBtnClicked();
                }
                break;
            }
            case 3: {
                boolean activityBindingJavaLangObjectNull = false;

                activityBindingJavaLangObjectNull = (activityBinding) != (null);

                if (activityBindingJavaLangObjectNull) {
                    activityBinding.onCameraTriggerClicked();
                }
                break;
            }
            case 6: {
                boolean activityBindingJavaLangObjectNull = false;

                activityBindingJavaLangObjectNull = (activityBinding) != (null);

                if (activityBindingJavaLangObjectNull) {
                    activityBinding.onRetakeBtnClicked();
                }
                break;
            }
            case 4: {
                boolean activityBindingJavaLangObjectNull = false;

                activityBindingJavaLangObjectNull = (activityBinding) != (null);

                if (activityBindingJavaLangObjectNull) {
                    activityBinding.onCameraSwitchBtnClicked();
                }
                break;
            }
        }
    }
}
