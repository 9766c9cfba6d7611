/*
 * A FrameLayout that wraps a CameraView and drives it through a CameraConfig and one active
 * CameraUseCase chosen from a CameraFunction. The constructor builds the camera, reads an optional
 * function from XML attributes (which applies that function's config and binds its use case), then
 * attaches a dispatcher that forwards camera events to the shared listener list. setConfig applies
 * only the properties that differ from the last applied config. Facing or size changes close and
 * reopen the camera. After setLifecycleOwner, ON_RESUME, ON_PAUSE and ON_DESTROY open, close and
 * destroy the camera, and destroy also releases the use case.
 */
package com.dalveren.multifunctionalcamera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Audio;
import com.otaliastudios.cameraview.controls.Engine;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.controls.Preview;
import com.otaliastudios.cameraview.frame.Frame;
import com.otaliastudios.cameraview.frame.FrameProcessor;
import com.otaliastudios.cameraview.gesture.Gesture;
import com.otaliastudios.cameraview.gesture.GestureAction;
import com.otaliastudios.cameraview.markers.DefaultAutoFocusMarker;
import com.otaliastudios.cameraview.size.AspectRatio;
import com.otaliastudios.cameraview.size.Size;
import com.otaliastudios.cameraview.size.SizeSelector;
import com.otaliastudios.cameraview.size.SizeSelectors;

import com.dalveren.multifunctionalcamera.function.CameraFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cameraconfig.CameraConfig;
import cameraconfig.CameraStyleable;
import cameraattrs.CameraAttributes;
import usecasefactory.UseCaseFactory;
import cameralistener.CameraEventDispatcher;
import cameralistener.CameraListener;
import camerastate.CameraState;
import camerausecase.CameraUseCase;

public class FunctionalCameraView extends FrameLayout implements LifecycleObserver {

    public static final String TAG = "multifunctionalcamera";

    private CameraView camera;
    private Lifecycle lifecycle;
    @Nullable
    private CameraConfig config;
    @Nullable
    private CameraUseCase cameraUseCase;
    @NonNull
    private List<CameraListener> cameraListeners = new ArrayList<>();

    public FunctionalCameraView(@NonNull Context context) {
        this(context, null);
    }

    public FunctionalCameraView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FunctionalCameraView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must come first, because initAttrs can call selectFunction, which configures
        // and binds the camera.
        initView(context);
        initAttrs(context, attrs);
        initListener();
    }

    /**
     * A null config means nothing has been applied yet, so every property is pushed to the camera.
     */
    private void applyNewConfigInternal(@NonNull CameraConfig newConfig) {
        final Facing facing = newConfig.getFacing();
        final Flash flash = newConfig.getFlash();
        final Audio audio = newConfig.getAudio();
        final Mode mode = newConfig.getMode();
        final Size previewSize = newConfig.getPreviewSize();

        // 前置属性设置
        if (config == null || config.getAudio() != audio) {
            camera.setAudio(audio);
        }

        // Facing is changed by closing and reopening the camera; while the lifecycle is paused it
        // is not reopened, and ON_RESUME opens it again.
        if (config == null || config.getFacing() != facing) {
            // Without a lifecycle owner the camera is reopened at once. Otherwise it is reopened
            // only if the owner is at least RESUMED.
            final boolean reopen = lifecycle == null || lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
            camera.close();
            camera.setFacing(facing);
            if (reopen) {
                camera.open();
            }
        }

        if (config == null || config.getFlash() != flash) {
            camera.setFlash(flash);
        }

        if (config == null || config.getMode() != mode) {
            camera.setMode(mode);
        }

        if (config == null || !config.getPreviewSize().equals(previewSize)) {
            selectPreviewStreamSize(previewSize);
        }

        // Later calls compare against this new instance rather than the caller's object.
        this.config = new CameraConfig(newConfig);
    }

    /**
     * Prefers the largest size that fits inside the target. If none fits, it uses the smallest
     * size that covers it, since or() takes the first selector that returns a non-empty list.
     * Example: with target 320x240 and only 640x480 and 1280x720 available, the result is 640x480.
     */
    private SizeSelector buildSizeSelector(int targetWidth, int targetHeight) {
        SizeSelector minVideoSize = SizeSelectors.and(
                SizeSelectors.maxWidth(targetWidth),
                SizeSelectors.maxHeight(targetHeight)
        );
        SizeSelector maxVideoSize = SizeSelectors.and(
                SizeSelectors.minWidth(targetWidth),
                SizeSelectors.minHeight(targetHeight)
        );
        return SizeSelectors.or(
                SizeSelectors.and(minVideoSize, SizeSelectors.biggest()),
                SizeSelectors.and(maxVideoSize, SizeSelectors.smallest())
        );
    }

    @NonNull
    private SizeSelector buildSizeSelector() {
        Point screenSize = new Point();
        WindowManager windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealSize(screenSize);
        int maxWidth = (int) (screenSize.x * 1.5f);
        int maxHeight = (int) (screenSize.y * 1.5f);
        SizeSelector maxRange = SizeSelectors.and(
                SizeSelectors.maxWidth(maxWidth),
                SizeSelectors.maxHeight(maxHeight)
        );
        SizeSelector filterScreenSizeAspectRatio = SizeSelectors.aspectRatio(AspectRatio.of(screenSize.x, screenSize.y), 0.1f);
        return SizeSelectors.or(
                SizeSelectors.and(maxRange, filterScreenSizeAspectRatio),
                filterScreenSizeAspectRatio,
                maxRange,
                SizeSelectors.biggest()
        );
    }

    private void initAttrs(@NonNull Context context, @Nullable AttributeSet attrs) {
        // The layout editor preview has no theme attributes or camera to configure, so attribute
        // parsing is skipped there.
        if (isInEditMode()) {
            return;
        }
        TypedArray typedArray = context
                .getTheme()
                .obtainStyledAttributes(attrs, CameraStyleable.STYLEABLE, 0, 0);
        CameraAttributes attributes = new CameraAttributes(typedArray);
        // The typed array is recycled right after CameraAttributes has read it; it must not be
        // used afterwards.
        typedArray.recycle();

        // 初始化相机功能
        CameraFunction function = attributes.getFunction();
        if (function != null) {
            selectFunction(function);
        }
    }

    private void initListener() {
        camera.addCameraListener(new CameraEventDispatcher(cameraListeners));
        camera.addFrameProcessor(new FrameProcessor() {
            @Override
            public void process(@NonNull Frame frame) {

            }
        });
    }

    private void initView(@NonNull Context context) {
        camera = new CameraView(context);
        camera.setExperimental(true);
        camera.setEngine(Engine.CAMERA1);
        camera.setPlaySounds(true);
        camera.setPreview(Preview.GL_SURFACE);

        camera.setAutoFocusMarker(new DefaultAutoFocusMarker());
        // A tap triggers autofocus, and the marker set above shows where focus was requested.
        camera.mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS);

        camera.setPictureSnapshotMetering(true);
        camera.setPictureMetering(true);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(camera, params);
    }

    private void releaseUseCase() {
        if (cameraUseCase != null) {
            cameraUseCase.release();
            cameraUseCase = null;
        }
    }

    private void selectPreviewStreamSize(@NonNull Size s) {
        SizeSelector sizeSelector;
        SizeSelector previewStreamSizeSelector;

        // In auto mode, picture and video use the screen-based selector while the preview stream
        // selector always returns an empty list. An explicit size uses the same target selector
        // for all three.
        if (CameraConfig.AUTO_PREVIEW_SIZE.equals(s)) {
            sizeSelector = buildSizeSelector();
            previewStreamSizeSelector = new SizeSelector() {
                @NonNull
                @Override
                public List<Size> select(@NonNull List<Size> list) {
                    return Collections.emptyList();
                }
            };
        } else {
            sizeSelector = buildSizeSelector(s.getWidth(), s.getHeight());
            previewStreamSizeSelector = sizeSelector;
        }

        camera.setPictureSize(sizeSelector);
        camera.setVideoSize(sizeSelector);
        camera.setPreviewStreamSize(previewStreamSizeSelector);

        if (camera.isOpened()) {
            // 相机已打开时重新打开，使新的尺寸生效
            camera.close();
            camera.open();
        }
    }

    public void addCameraListener(@NonNull CameraListener listener) {
        // Duplicates are ignored, so each listener receives each event once.
        if (cameraListeners.contains(listener))
            return;
        cameraListeners.add(listener);
    }

    public void cancelAction() {
        if (cameraUseCase == null) {
            return;
        }
        cameraUseCase.cancel();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void closeCamera() {
        if (camera != null) {
            camera.close();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroyCamera() {
        // The camera is destroyed before the use case is released; both steps run again if
        // ON_DESTROY is delivered twice.
        if (camera != null) {
            camera.destroy();
        }
        releaseUseCase();
    }

    @NonNull
    public CameraConfig getCopiedConfig() {
        return new CameraConfig(config);
    }

    @Nullable
    public CameraState getState() {
        final CameraUseCase useCase = this.cameraUseCase;
        // Returns null when there is no use case or the current one does not implement
        // CameraState.
        return useCase instanceof CameraState ? (CameraState) useCase : null;
    }

    public boolean isCameraOpened() {
        return camera != null && camera.isOpened();
    }

    public void onRequestPermissionResult(int requestCode,
                                          @NonNull String[] permissions,
                                          @NonNull int[] grantResults) {
        // Only results for request code 16 are handled. The camera opens only if CAMERA appears in
        // permissions with a matching grant entry.
        if (requestCode != 16) {
            return;
        }

        int index = Arrays.asList(permissions).indexOf(android.Manifest.permission.CAMERA);
        if (index < 0 || index >= grantResults.length) {
            return;
        }

        if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void openCamera() {
        if (camera != null) {
            camera.open();
        }
    }

    public boolean removeCameraListener(@NonNull CameraListener listener) {
        return cameraListeners.remove(listener);
    }

    public void selectFunction(@NonNull CameraFunction function) {
        // 初始化功能需要的配置项
        releaseUseCase();

        // The function's config is applied before the new use case is created and bound, so
        // binding sees the camera already in the function's mode, facing and sizes.
        setConfig(function.getConfig());
        cameraUseCase = UseCaseFactory.create(function);
        cameraUseCase.bind(camera);
    }

    public boolean setConfig(@NonNull CameraConfig newConfig) {
        // Returns false without touching the camera when the new config equals the current one; a
        // fresh view with a null config always applies.
        if (newConfig.equals(config)) {
            return false;
        }

        applyNewConfigInternal(newConfig);
        return true;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // Detaching from the previous lifecycle prevents two owners from opening and closing the
        // same camera.
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }

        lifecycle = lifecycleOwner.getLifecycle();
        // A lifecycle that is already resumed replays its events to the new observer, so the
        // camera opens right away.
        lifecycle.addObserver(this);
    }

    public void takeAction() {
        // Does nothing until a function has been selected.
        if (cameraUseCase == null) {
            return;
        }
        cameraUseCase.take();
    }

}
