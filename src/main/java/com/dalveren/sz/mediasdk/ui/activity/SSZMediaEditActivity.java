/*
 * Runs the media editing screen. Two static launchers pack an EditMediaParams under "pick_story"
 * and the global config under "media_sdk_param", then start the screen for a result with request
 * code 105. In onCreate, initView reads those extras back and falls back to a default config when
 * none is given. It then builds the tracker, binds the params to MediaPickMediaEditView, starts
 * playback and registers the view's plugins. The hardware back key and the view's own back
 * callback share one exit path: hide panels, ask for confirmation when there are edits, otherwise
 * clean up the view and finish.
 */
package com.dalveren.sz.mediasdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.base.ui.BaseMediaActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalveren.sz.mediasdk.SSZMediaManager;
import com.dalveren.sz.mediasdk.config.SSZMediaGlobalConfig;
import com.dalveren.sz.mediasdk.data.AdaptRegion;
import com.dalveren.sz.mediasdk.data.MusicInfo;
import com.dalveren.sz.mediasdk.trim.data.TrimVideoParams;
import com.dalveren.sz.mediasdk.ui.view.EditMediaParams;
import com.dalveren.sz.mediasdk.ui.view.edit.MediaPickMediaEditView;

import uiutil.GeoConfig;
import uiutil.ToastHelper;

import region.AdaptRegionHelper;

import com.dalveren.foody.driver.id.R;

import callback.CallbackRegistry;

import java.util.ArrayList;

import adapt.Address;
import adapt.ConsentConfig;

import tracking.LoaderConfig;
import tracking.LoaderFactory;

import resutil.ResourceUtils;

import media.MediaItem;

public class SSZMediaEditActivity extends BaseMediaActivity implements ConsentConfig {

    /**
     * ButterKnife.bind in onCreate fills this field through the binding class, so it must run
     * before initView, which uses the field straight away.
     */
    @BindView
    public MediaPickMediaEditView mediaEditView;

    /**
     * Stays null when the intent has no "pick_story" extra. In that case the view is never bound
     * or started, and results for requests 102 and 106 are ignored.
     */
    public EditMediaParams editParams;
    public SSZMediaGlobalConfig globalConfig;
    public LoaderConfig biTracker;

    /**
     * The caller gets this screen's result in its onActivityResult under request code 105.
     */
    public static void start(Activity activity, EditMediaParams params, SSZMediaGlobalConfig globalConfig) {
        Intent intent = new Intent(activity, SSZMediaEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("pick_story", params);
        bundle.putParcelable("media_sdk_param", globalConfig);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 105);
    }

    /**
     * globalConfig must be non-null because it is read at once for the job id, album duration
     * bounds and export process type. trimParams may be null.
     */
    public static void startWithMedia(Activity activity, ArrayList<MediaItem> mediaItems, SSZMediaGlobalConfig globalConfig, TrimVideoParams params, MusicInfo musicInfo) {
        Intent intent = new Intent(activity, SSZMediaEditActivity.class);
        EditMediaParams editMediaParams = new EditMediaParams();
        editMediaParams.setJobId(globalConfig.getJobId());
        editMediaParams.setMinDuration(globalConfig.getAlbumConfig().getMinDuration());
        editMediaParams.setMaxDuration(globalConfig.getAlbumConfig().getMaxDuration());
        editMediaParams.setMediaData(activity, mediaItems, params);
        if (params != null) {
            editMediaParams.setFromSource("media_edit_with_trim");
        }
        // Music is attached only when its path is non-empty and the file still exists. If the file
        // is missing, a toast is shown and the editor still opens, without music.
        if (musicInfo != null && !TextUtils.isEmpty(musicInfo.musicPath)) {
            if (musicInfo.isMusicFileExists()) {
                editMediaParams.setMusicInfo(musicInfo, false, null);
            } else {
                ToastHelper.show(activity.getApplicationContext(), ResourceUtils.getString(R.string.ss_media_music_download_resource_deleted));
            }
        }
        editMediaParams.setProcessType(globalConfig.getExportConfig().getProcessType());
        Bundle bundle = new Bundle();
        bundle.putSerializable("pick_story", editMediaParams);
        bundle.putParcelable("media_sdk_param", globalConfig);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 105);
    }

    public void initView() {
        // Routes the view's back and exit callbacks to the same confirm-or-close logic that
        // hardware back uses.
        mediaEditView.setiMediaEditView(new MediaPickMediaEditView.IMediaEditView() {
            @Override
            public void onBack() {
                mediaEditView.hidePanels();
                if (mediaEditView.hasEdits()) {
                    mediaEditView.showExitConfirmDialog();
                } else {
                    closeActivity();
                }
            }

            @Override
            public void onExit() {
                closeActivity();
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("pick_story")) {
                editParams = (EditMediaParams) bundle.get("pick_story");
            }
            globalConfig = bundle.getParcelable("media_sdk_param");
        }

        // A default config keeps getEditConfig in applyAdaptRegion and getJobId in getFinishKey
        // from meeting a null reference.
        if (globalConfig == null) {
            globalConfig = new SSZMediaGlobalConfig();
        }
        biTracker = LoaderFactory.create(globalConfig, this);
        mediaEditView.setBITrack(biTracker);
        if (editParams != null) {
            mediaEditView.bindData(editParams, this, false);
            mediaEditView.startPlayer(true);
        }

        registerPlugins(mediaEditView.getPlugins());
    }

    @Override
    public void applyAdaptRegion(Address address) {
        AdaptRegion adapt = AdaptRegionHelper.calculate(this, address);
        int[] menus = globalConfig.getEditConfig().getMenuArrays();
        // Guide adaptation is on only when the edit config lists at least one menu. A null or
        // empty array gives false.
        boolean adaptGuide = menus != null && menus.length > 0;
        mediaEditView.adaptRegion(adapt, adaptGuide);
    }

    @Override
    public boolean shouldInterceptBack() {
        mediaEditView.hidePanels();
        if (mediaEditView.closeActivePanel())
            return true;
        if (mediaEditView.closeActiveMenu())
            return true;

        if (mediaEditView.hasEdits()) {
            mediaEditView.showExitConfirmDialog();
        } else {
            if (!mediaEditView.handleBack(false)) {
                closeActivity();
            }
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from request 102 restarts the player, and result code 101 also reloads the
        // media. Request 106 applies a replacement only on RESULT_OK.
        if (requestCode == 102 && mediaEditView != null && editParams != null) {
            mediaEditView.startPlayer(false);
            if (resultCode == 101) {
                mediaEditView.reloadMedia();
            }
        } else if (requestCode == 106) {
            if (mediaEditView != null && editParams != null) {
                if (resultCode == RESULT_OK) {
                    mediaEditView.handleReplaceResult(data);
                }
            }
        }
        // Result code 100 from any request also finishes this editor, after the request-specific
        // handling above.
        if (resultCode == 100) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (GeoConfig.needsFullScreen(this)) {
            setFullScreen();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_ssz_media_edit_activity);
        ButterKnife.bind(this);

        initView();

        CallbackRegistry.getInstance().register(this, this);
        // With no media jobs in the manager, the activity finishes right after setup. By then
        // initView and the callback registration have already run.
        if (SSZMediaManager.getInstance().getMediaJobCount() <=0 ) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mediaEditView.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        mediaEditView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mediaEditView.resume();
    }

    @Override
    public boolean needsMediaResume() {
        return true;
    }

    /**
     * The null check lets this be called before binding; the view is cleaned up before finish.
     */
    public void closeActivity() {
        if (mediaEditView != null) {
            mediaEditView.cleanup();
        }
        finish();
    }

    @Override
    public String getFinishKey() {
        // Returns an empty string when there is no config.
        return globalConfig != null ? globalConfig.getJobId() : "";
    }
}
