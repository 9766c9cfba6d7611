/*
 * Shows one template's cover and video in a player view. newInstance stores the template model in
 * the arguments, and onCreateView reads it back. The player callback and onResume share
 * needsPlayback: it is cleared once the player reports the video initialised, and onResume
 * restarts playback only while it is set. Network state picks the prompt shown, a
 * network-unavailable toast when offline or a cellular hint on mobile data. The player is paused
 * in onPause and released in onDestroyView.
 */
package app.template.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dalveren.sz.mediasdk.data.TemplateResponse;
import com.dalveren.sz.mediasdk.ui.fragment.SSZTemplatesFragment;
import com.dalveren.sz.mediasdk.util.NetworkUtils;
import com.dalveren.sz.mediasdk.widget.template.SSZExoPlayerWrapperView;

import app.config.GeoConfig;

import com.dalveren.foody.driver.id.R;

import playerconfig.PlayerConfig;

import mediaplayer.PlayerConfigManager;

import toast.ToastHelper;

public class TemplatePlayFragment extends Fragment {
    public TemplateResponse.TemplatesModel templateModel;
    public SSZExoPlayerWrapperView playerView;
    public boolean needsPlayback = true;

    public static TemplatePlayFragment newInstance(TemplateResponse.TemplatesModel model) {
        TemplatePlayFragment fragment = new TemplatePlayFragment();
        Bundle bundle = new Bundle();
        // This key must match the one read in onCreateView, or the model comes back null.
        bundle.putParcelable("SSZTemplatePlayFragment", model);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            this.templateModel = getArguments().getParcelable("SSZTemplatePlayFragment");
        }
        View view = inflater.inflate(R.layout.template_play_fragment, container, false);
        playerView = view.findViewById(R.id.playerView);
        // Without a model the view is returned with no cover, video or callback.
        if (templateModel != null) {
            playerView.setCoverUrl(templateModel.getImageUrl());
            playerView.setVideoPath(templateModel.getVideoUrl());
            playerView.setStartPlayWithCache(true);
            playerView.setVideoPlayCallback(new SSZExoPlayerWrapperView.VideoPlayCallback() {
                @Override
                public void onPlayStateChanged(boolean isVideoInit) {
                    // needsPlayback is the inverse of isVideoInit: an initialised video clears it,
                    // so later resumes do not restart it.
                    needsPlayback = isVideoInit ? false : true;
                    // Only a parent of type SSZTemplatesFragment is told to refresh, and any other
                    // parent is ignored.
                    Fragment parent = getParentFragment();
                    if (parent instanceof SSZTemplatesFragment) {
                        ((SSZTemplatesFragment) parent).refreshPlayState();
                    }
                }

                @Override
                public void onPlayError() {
                    promptNetworkCheck(TemplatePlayFragment.this);
                }

                @Override
                public boolean onPlayRequested() {
                    // Offline: the network toast and error view are shown, and true is returned.
                    // On Wi-Fi: checkNetworkAndPrompt runs but shows nothing, and false is
                    // returned. On mobile data: the cellular hint is shown, and false is returned.
                    boolean isConnected = NetworkUtils.isConnected();
                    if (!isConnected || NetworkUtils.isWifi()) {
                        promptNetworkCheck(TemplatePlayFragment.this);
                    } else {
                        ToastHelper.showCellularHint(getActivity());
                    }
                    if (!isConnected) {
                        getPlayerView(TemplatePlayFragment.this).showErrorView();
                    }
                    return !isConnected;
                }

                @Override
                public void onPlayerStatus(GeoConfig videoItem, int type, Bundle bundle) {

                }

                @Override
                public void onPlayerEvent(GeoConfig videoItem, int duration, Bundle bundle) {

                }
            });
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        if (playerView != null) {
            playerView.release();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playerView != null) {
            playerView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shared player config is fetched again on every resume, so changes made while paused
        // are applied.
        applyPlayerConfig();
        if (needsPlayback) {
            resumePlayback();
        }
    }

    public final void applyPlayerConfig() {
        if (playerView != null) {
            PlayerConfig stores = PlayerConfigManager.getInstance().getConfig(SSZTemplatesFragment.playerKey);
            playerView.setPlayerConfig(stores);
        }
    }

    public void resumePlayback() {
        // Offline, only the toast is shown and needsPlayback keeps its value. Online, playback
        // starts, a cellular hint follows on mobile data, and needsPlayback is set.
        if (!NetworkUtils.isConnected()) {
            checkNetworkAndPrompt();
        } else {
            if (playerView != null) {
                playerView.start();
                if (!NetworkUtils.isWifi()) {
                    ToastHelper.showCellularHint(getActivity());
                }
            }
            needsPlayback = true;
        }
    }

    public void resetPlayer() {
        if (playerView != null) {
            playerView.reset();
        }
        // Setting the flag makes the next onResume start playback again after the reset.
        needsPlayback = true;
    }

    /**
     * Shows the toast only when there is no connection, so a call made while connected has no
     * visible effect.
     */
    public final void checkNetworkAndPrompt() {
        if (!NetworkUtils.isConnected()) {
            ToastHelper.show(getActivity(), R.string.networkUnavailable);
        }
    }

    public void setMuted(boolean muted) {
        if (playerView != null) {
            playerView.setMuted(muted);
        }
    }

    /**
     * Static helpers that take the fragment as an argument, used by the anonymous player callback
     * to reach its members.
     */
    public static void promptNetworkCheck(TemplatePlayFragment fragment) {
        fragment.checkNetworkAndPrompt();
    }

    public static SSZExoPlayerWrapperView getPlayerView(TemplatePlayFragment fragment) {
        return fragment.playerView;
    }

    /**
     * Returns the value it was given, after storing it.
     */
    public static boolean setNeedsPlayback(TemplatePlayFragment fragment, boolean playback) {
        fragment.needsPlayback = playback;
        return playback;
    }
}
