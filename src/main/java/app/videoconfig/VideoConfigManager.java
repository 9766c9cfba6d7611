/*
 * Holds video SDK configuration for the push, convert, player and common scenes, and answers
 * blacklist, retry and upload queries from it. start gives ConfigCallbackImpl to the ConfigParser
 * and schedules refreshConfig, which parses the cached file and then may fetch sdk_config from the
 * network. ConfigCallbackImpl.onData stores each parsed model in its field, and onConfigUpdated
 * writes content to the file that loadLocalConfig reads. Queries return fixed defaults while a
 * model is missing. File and key-value steps are skipped until SdkContextHolder holds an
 * SdkContext.
 */
package app.videoconfig;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dalveren.szconfigurationcenter.SceneType;
import com.dalveren.szconfigurationcenter.network.CommonBlackListModel;
import com.dalveren.szconfigurationcenter.network.CommonNetApi;
import com.dalveren.szconfigurationcenter.network.CommonNetworkCallback;
import com.dalveren.szconfigurationcenter.network.CommonUtilsApi;
import com.dalveren.szconfigurationcenter.network.SSZVideoUploadModel;
import com.dalveren.szconfigurationcenter.network.model.SSZCommonModel;
import com.dalveren.szconfigurationcenter.network.model.SSZConfigureData;
import com.dalveren.szconfigurationcenter.network.model.SSZConvertSdkExtendModel;
import com.dalveren.szconfigurationcenter.network.model.SSZConvertSdkModel;
import com.dalveren.szconfigurationcenter.network.model.SSZPlaySdkExtendModel;
import com.dalveren.szconfigurationcenter.network.model.SSZPlaySdkModel;
import com.dalveren.szconfigurationcenter.network.model.SSZPushSdkExtendModel;
import com.dalveren.szconfigurationcenter.network.model.SSZPushSdkModel;

import java.io.File;

import parser.ConfigParser;
import scheduler.TaskScheduler;
import storage.KeyValueStore;

public class VideoConfigManager {
    /**
     * A null value makes start schedule a refresh and makes refreshConfig fetch, whatever the
     * stored timing says.
     */
    public SSZConfigureData configureData;

    /**
     * This field and the other scene models stay null until onData gets a matching model; while
     * null, the queries below return their defaults.
     */
    public SSZPushSdkModel pushModel;

    public SSZConvertSdkModel convertModel;

    public SSZPlaySdkModel playModel;

    public SSZCommonModel commonModel;

    /**
     * Declared volatile so a thread that passes the unsynchronized null check in getInstance sees
     * a fully built manager.
     */
    public static volatile VideoConfigManager instance;

    public int retries = 0;

    public final ConfigCallbackImpl callback = new ConfigCallbackImpl();
    public ConfigParser configParser;

    public VideoConfigManager() {
        configParser = new ConfigParser();
    }

    /**
     * The second null check, inside the lock, stops two threads that both saw null from creating
     * two managers.
     */
    public static VideoConfigManager getInstance() {
        if (instance == null) {
            synchronized (VideoConfigManager.class) {
                if (instance == null) {
                    instance = new VideoConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs loadLocalConfig first so cached values are in place before the network decision.
     * Without an SdkContext it stops there, because the timing values live in KeyValueStore.
     */
    private void refreshConfig() {
        loadLocalConfig();
        if (SdkContextHolder.getInstance() == null) {
            return;
        }
        // Captured before the request and saved later as the update time, so the stored time marks
        // when the fetch began.
        long now = System.currentTimeMillis();

        Log.d("VideoConfig", "diff Time = " + Math.abs(KeyValueStore.getInstance(SdkContextHolder.getInstance().getContext()).getLong("sszconfig_update_time", 0L) - now));
        Log.d("VideoConfig", "current Time = " + KeyValueStore.getInstance(SdkContextHolder.getInstance().getContext()).getLong("sszconfig_update_time", 0L));
        // Fetches when nothing is loaded or when the gap between now and the saved time exceeds
        // the saved interval. Example: saved 1000, now 4000 and interval 2000 give a gap of 3000,
        // which is over 2000, so it fetches. With nothing saved, both values default to 0 and the
        // gap equals now, so it fetches.
        if (configureData == null || (Math.abs( KeyValueStore.getInstance(SdkContextHolder.getInstance().getContext()).getLong("sszconfig_update_time", 0L) - now ) > KeyValueStore.getInstance(SdkContextHolder.getInstance().getContext()).getLong("update_interval", 0L))) {
            CommonNetApi.getInstance().fetch(CommonUtilsApi.getBaseUrl() + "sdkapi/v1/sdk_config", new CommonNetworkCallback() {
                @Override
                public void onResponse(String s, boolean b) {
                    if (!TextUtils.isEmpty(s)) {
                        configParser.parse(s, true);
                    }
                    // When parsing produced no full configuration, the cache is read again and no
                    // timing is saved, so a failed fetch does not put off the next one.
                    if (configureData == null) {
                        Log.d("VideoConfig", "mConfigureData is null.");
                        loadLocalConfig();
                    } else {
                        // The saved time and expireTime set the window that the condition above
                        // checks on the next refresh.
                        KeyValueStore.getInstance(SdkContextHolder.getInstance().getContext()).putLong("sszconfig_update_time", now);
                        KeyValueStore.getInstance(SdkContextHolder.getInstance().getContext()).putLong("update_interval", configureData.getExpireTime());
                        Log.d("VideoConfig", "expireTime = " + configureData.getExpireTime());
                        Log.d("VideoConfig", " config content from net: " + s + "saveTime = " + now);
                    }
                    // Player cache settings go into KeyValueStore even when the fetch failed,
                    // using whatever playModel is already held.
                    if (playModel != null) {
                        if (playModel.getExtendModel() != null) {
                            int cacheSize = playModel.getExtendModel().getMaxCacheSize();
                            KeyValueStore.getInstance(SdkContextHolder.getInstance().getContext()).putInt("cacheSize", cacheSize);
                            Log.d("VideoConfig", "MMSPLAYER_MAX_CACHE_SIZE: " + cacheSize + " MB");
                            int fragmengSize = playModel.getExtendModel().getMaxFragmentSize();
                            KeyValueStore.getInstance(SdkContextHolder.getInstance().getContext()).putInt("fragmentSize", fragmengSize);
                            Log.d("VideoConfig", "MMSPLAYER_MAX_FRAGMENT_SIZE_IN_CACHE: " + fragmengSize + " MB");
                            int playNonBlockOnCacheToggle = playModel.getExtendModel().getPlayNonBlockOnCacheToggle();
                            KeyValueStore.getInstance(SdkContextHolder.getInstance().getContext()).putInt("playNonBlockOnCacheToggle", playNonBlockOnCacheToggle);
                            Log.d("VideoConfig", "MMSPLAYER_PLAY_NON_BLOCK_ON_CACHE_TOGGLE: " + playNonBlockOnCacheToggle);
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns null when the scene's model or its extend part is missing; SCENE_COMMON and any
     * other scene match no case and also return null. sceneType must not be null, because a switch
     * on a null enum throws NullPointerException.
     */
    public CommonBlackListModel getBlackList(SceneType sceneType) {
        switch (sceneType) {
            case SCENE_CONVERT:
                if (convertModel != null) {
                    SSZConvertSdkExtendModel convertExtendModel = convertModel.getExtendModel();
                    if (convertExtendModel != null) {
                        return convertExtendModel.getBlackList();
                    }
                }
                break;
            case SCENE_PLAYER:
                if (playModel != null) {
                    SSZPlaySdkExtendModel playExtendModel = playModel.getExtendModel();
                    if (playExtendModel != null) {
                        return playExtendModel.getBlackList();
                    }
                }

                break;
            case SCENE_PUSH:
                if (pushModel != null) {
                    SSZPushSdkExtendModel pushExtendModel = pushModel.getExtendModel();
                    if (pushExtendModel != null) {
                        return pushExtendModel.getBlackList();
                    }
                }
                break;
        }
        return null;
    }

    /**
     * Returns 0 when convertModel, its extend model or its upload model is missing.
     */
    public int getUploadFailFileSize() {
        if (convertModel != null) {
            if (convertModel.getExtendModel() != null) {
                SSZVideoUploadModel uploadModel = convertModel.getExtendModel().getVideoUploadModel();
                if (uploadModel != null) {
                    return uploadModel.getFailFileSize();
                }
            }
        }
        return 0;
    }

    /**
     * The player scene has no configured count, so it always gets 1. Convert and push fall back to
     * 1 when their extend model is absent, and so does any other scene.
     */
    public int getRetryTimes(SceneType sceneType) {
        switch (sceneType) {
            case SCENE_CONVERT:
                if (convertModel != null) {
                    SSZConvertSdkExtendModel convertExtendModel = convertModel.getExtendModel();
                    if (convertExtendModel != null) {
                        return convertExtendModel.getRetryTimes();
                    }
                }
                break;
            case SCENE_PLAYER:
                break;
            case SCENE_PUSH:
                if (pushModel != null) {
                    SSZPushSdkExtendModel pushExtendModel = pushModel.getExtendModel();
                    if (pushExtendModel != null) {
                        return pushExtendModel.getRetryTimes();
                    }
                }
                break;
        }
        return 1;
    }

    /**
     * Acts only while no full configuration is held. The callback is set before refreshConfig is
     * scheduled with 5000L, so the parser already has it when the refresh runs. Each call made
     * before configureData arrives schedules another refresh.
     */
    public void start() {
        if (configureData == null) {
            configParser.setCallback(callback);
            TaskScheduler.runDelayed(() -> {
                refreshConfig();
            }, 5000L);
        }
    }

    /**
     * A blacklist from configuration decides on its own. Without one, the four listed scenes use
     * DeviceBlackList and any other scene returns false. SCENE_COMMON always takes the fallback,
     * because getBlackList has no case for it.
     */
    public boolean isInBlackList(SceneType sceneType) {
        CommonBlackListModel blackListModel = getBlackList(sceneType);
        Log.d("VideoConfig", "sceneType = " + sceneType);
        if (blackListModel != null) {
            return blackListModel.isInBlackList();
        } else {
            if (sceneType == SceneType.SCENE_PLAYER
                    || sceneType == SceneType.SCENE_CONVERT
                    || sceneType == SceneType.SCENE_PUSH
                    || sceneType == SceneType.SCENE_COMMON) {
                Log.e("VideoConfig", "using default blackList.");
                return DeviceBlackList.isInDeviceBlackList();
            }
        }
        return false;
    }

    /**
     * Returns false when no convert upload model is loaded.
     */
    public boolean isVideoUploadNeeded(int width, int height, boolean minSupported) {
        if (convertModel != null) {
            if (convertModel.getExtendModel() != null) {
                SSZVideoUploadModel uploadModel = convertModel.getExtendModel().getVideoUploadModel();
                if (uploadModel != null) {
                    return uploadModel.isVideoUploadNead(width, height, minSupported);
                }
            }
        }
        return false;
    }


    /**
     * Reads filesDir/sszcdn/<app name>/sszsdkconfig and parses it with false, where the network
     * path passes true. Nothing happens without an SdkContext or when the file yields empty text.
     * The path must stay the same as in saveLocalConfig.
     */
    public final void loadLocalConfig() {
        SdkContext sdkContext  = SdkContextHolder.getInstance();
        if (sdkContext != null) {
            Context context = sdkContext.getContext();
            final String appName = CommonUtilsApi.getAppName();
            String path = context.getFilesDir() + File.separator +
                    "sszcdn" + File.separator + appName + File.separator +
                    "sszsdkconfig";
            String content = CommonUtilsApi.readFile(path);
            Log.d("VideoConfigManager", "read local video config file = " + content);
            if (!TextUtils.isEmpty(content)) {
                configParser.parse(content, false);
            }
        }
    }

    /**
     * Writes to the path loadLocalConfig reads, so saved content is what the next local load
     * parses.
     */
    public final void saveLocalConfig(String content) {
        SdkContext sdkContext  = SdkContextHolder.getInstance();
        if (sdkContext != null) {
            Context context = sdkContext.getContext();
            final String appName = CommonUtilsApi.getAppName();
            String path = context.getFilesDir() + File.separator +
                    "sszcdn" + File.separator + appName + File.separator +
                    "sszsdkconfig";
            Log.d("VideoConfigManager", "save local video config file = " + content);
            CommonUtilsApi.writeFile(path, content);
        }
    }

    public class ConfigCallbackImpl implements ConfigCallback {

        @Override
        public void onError(int error, String errorMsg) {
        }

        // type codes: 1 push, 2 convert, 3 player, 11 full config, 12 common
        @Override
        public void onData(Object data, int type) {
            // Data whose class does not fit its type code is dropped and the field keeps its old
            // value; unknown codes are ignored.
            switch (type) {
                case 12:
                    if (data instanceof SSZCommonModel) {
                        commonModel = (SSZCommonModel) data;
                    }
                    break;
                case 1:
                    if (data instanceof SSZPushSdkModel) {
                        pushModel = (SSZPushSdkModel) data;
                    }
                    break;
                case 2:
                    if (data instanceof SSZConvertSdkModel) {
                        convertModel = (SSZConvertSdkModel) data;
                    }
                    break;
                case 11:
                    Log.d("VideoConfig", " received full data");
                    if (data instanceof SSZConfigureData) {
                        Log.d("VideoConfig", " object intanceof SSZConfigureData");
                        configureData = (SSZConfigureData) data;
                    }
                    break;
                case 3:
                    if (data instanceof SSZPlaySdkModel) {
                        playModel = (SSZPlaySdkModel) data;
                    }
                    break;
                default:

                    break;
            }
        }

        @Override
        public void onConfigUpdated(String configureData) {
            // Persisting here lets loadLocalConfig restore this content on the next refreshConfig.
            saveLocalConfig(configureData);
        }
    }
}
