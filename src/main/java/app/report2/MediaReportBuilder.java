package app.report2;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dalveren.sz.mediasdk.config.SSZMediaGeneralConfig;
import com.dalveren.sz.mediasdk.data.MediaAudioMeta;
import com.dalveren.sz.mediasdk.data.MusicInfo;
import com.dalveren.sz.mediasdk.template.SSZMediaTemplateFile;
import com.dalveren.sz.mediasdk.ui.view.bottombar.MediaEditBottomBarEntity;
import com.dalveren.sz.mediasdk.ui.view.edit.sticker.StickerCompressEntity;
import com.dalveren.videorecorder.report.entity.SSZTranscodeParams;

import java.util.List;

import audio.AudioMetaExtractor;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import media.bar.MediaClipInfo;
import mediainfo.MediaFileChecker;

/**
 * Builds the JSON arrays and objects for media transcode reports from editor and template inputs.
 */
public class MediaReportBuilder {

    /**
     * Joins Build.SUPPORTED_ABIS with commas and no trailing separator, keeping the platform's
     * preference order. For example, {"arm64-v8a", "armeabi-v7a"} gives "arm64-v8a,armeabi-v7a". A
     * null or empty array gives "".
     */
    public static String getSupportedAbis() {
        String[] cpuABIs = Build.SUPPORTED_ABIS;
        StringBuilder abis = new StringBuilder();
        if (cpuABIs != null && cpuABIs.length > 0) {
            for (int i = 0; i < cpuABIs.length; i++) {
                abis.append(cpuABIs[i]);
                if (i != cpuABIs.length - 1) {
                    abis.append(",");
                }
            }
        }
        return abis.toString();
    }

    public static JsonArray buildInputMedias(@NonNull MediaEditBottomBarEntity entity) {
        JsonArray eventList = new JsonArray();
        JsonObject inputMediaJsonObject = new JsonObject();
        // A null or empty picture type counts as video. Only a type starting with "image" counts
        // as image, and every other value counts as video.
        String mediaType = TextUtils.isEmpty(entity.getPictureType()) ? "video" :
                entity.getPictureType().startsWith("image") ? "image" : "video";
        inputMediaJsonObject.s("media_type", mediaType);
        // The list holds at most one entry, at position 0. It stays empty when the entity has no
        // clip info.
        if (entity.getMediaMetaParams() != null) {
            MediaClipInfo clipInfo = entity.getMediaMetaParams();
            inputMediaJsonObject.r("position", 0);
            inputMediaJsonObject.r("media_w", clipInfo.getStartPosition());
            inputMediaJsonObject.r("media_h", clipInfo.getEndPosition());
            inputMediaJsonObject.r("in_video_duration", clipInfo.getStartTime());
            inputMediaJsonObject.r("start_clip_time", clipInfo.getEndTime());
            inputMediaJsonObject.r("end_clip_time", clipInfo.getDuration());
            inputMediaJsonObject.r("in_video_fps", clipInfo.getWidth());
            inputMediaJsonObject.r("in_video_bitrate", clipInfo.getHeight() * 1024);
            inputMediaJsonObject.p("is_user_ffmpeg", clipInfo.getSelected());
            inputMediaJsonObject.r("in_audio_bitrate", clipInfo.getX());
            inputMediaJsonObject.r("in_audio_channel", clipInfo.getY());
            eventList.r(inputMediaJsonObject);
        }
        return eventList;
    }

    /**
     * Makes one entry per file, in list order, with "position" set to the file's index. An empty
     * list gives an empty array.
     */
    public static JsonArray buildTemplateMedias(@NonNull List<SSZMediaTemplateFile> files) {
        JsonArray eventList = new JsonArray();
        for (int i = 0; i < files.size(); i++) {
            SSZMediaTemplateFile infoEntity = files.get(i);
            JsonObject inputMediaJsonObject = new JsonObject();
            // Uses the same media type rule as buildInputMedias, so a missing picture type is
            // treated as video.
            String mediaType = TextUtils.isEmpty(infoEntity.getPictureType()) ? "video" :
                    infoEntity.getPictureType().startsWith("image") ? "image" : "video";
            inputMediaJsonObject.r("position", i);
            inputMediaJsonObject.s("media_type", mediaType);
            if ("video".equals(mediaType)) {
                inputMediaJsonObject.r("start_clip_time", infoEntity.getClipStartTime());
                // The end time is the clip start plus the play time. For example, a start of 1000
                // and a play time of 3000 give 4000.
                inputMediaJsonObject.r("end_clip_time", infoEntity.getClipStartTime() + infoEntity.getPlayTime());
                // The stream info and audio meta are read from the file at getPath() for every
                // video entry, so this runs once per video in the list.
                MediaFileChecker.VideoStreamInfo info = MediaFileChecker.getVideoStreamInfo(infoEntity.getPath());
                inputMediaJsonObject.r("in_video_duration", info.duration);
                inputMediaJsonObject.r("in_video_fps", info.fps);
                // The probed bitrate is scaled by 1024. For example, 800 becomes 819200.
                inputMediaJsonObject.r("in_video_bitrate", info.bitrate * 1024);
                inputMediaJsonObject.r("media_w", info.width);
                inputMediaJsonObject.r("media_h", info.height);
                MediaAudioMeta audioMeta = AudioMetaExtractor.extractAudioMeta(infoEntity.getPath());
                inputMediaJsonObject.r("in_audio_bitrate", audioMeta.getAudioBitrate());
                inputMediaJsonObject.r("in_audio_channel", audioMeta.getAudioChannel());
            } else {
                // Image entries get width and height only when the expand data is present.
                // Otherwise they carry just position and media type.
                if (infoEntity.getMediaActionExpand() != null) {
                    inputMediaJsonObject.r("media_w", infoEntity.getMediaActionExpand().getWidth());
                    inputMediaJsonObject.r("media_h", infoEntity.getMediaActionExpand().getHeight());
                }
            }
            eventList.r(inputMediaJsonObject);
        }
        return eventList;
    }

    /**
     * Gives zero or one entry, depending on whether a magic effect is set.
     */
    public static JsonArray buildMagicEffects(@NonNull MediaEditBottomBarEntity entity) {
        JsonArray eventList = new JsonArray();
        if (entity.getMagicEffectEntity() != null) {
            JsonObject magicEffectJsonObject = new JsonObject();
            magicEffectJsonObject.s("magic_id", entity.getMagicEffectEntity().getUuid());
            eventList.r(magicEffectJsonObject);
        }
        return eventList;
    }

    /**
     * Gives an empty array when no music is selected.
     */
    public static JsonArray buildMusics(@NonNull MediaEditBottomBarEntity entity) {
        JsonArray eventList = new JsonArray();
        JsonObject inputAudioJsonObject = new JsonObject();
        if (entity.getMusicInfo() != null) {
            MusicInfo musicInfo = entity.getMusicInfo();
            inputAudioJsonObject.s("music_id", musicInfo.musicId);
            inputAudioJsonObject.s("music_name", musicInfo.title);
            inputAudioJsonObject.r("music_duration", musicInfo.durationMs);
            inputAudioJsonObject.r("start_clip_time", musicInfo.getTrimStartTime());
            // The end time is the trim start plus the trim length. For example, 2000 + 15000 gives
            // 17000.
            inputAudioJsonObject.r("end_clip_time", musicInfo.getTrimStartTime() + musicInfo.getTrimTime());
            eventList.r(inputAudioJsonObject);
        }
        return eventList;
    }

    /**
     * The video entry always comes first and exists only when transcodeParams is non-null. An
     * audio entry follows only when the entity is non-null, hasOriginalAudio is set, the original
     * audio path is non-empty and transcodeParams is non-null.
     */
    public static JsonArray buildOutputMedias(MediaEditBottomBarEntity entity, SSZTranscodeParams transcodeParams, long costTime, boolean hasOriginalAudio) {
        JsonArray eventList = new JsonArray();
        if (transcodeParams != null) {
            JsonObject outputMediaJsonObject = new JsonObject();
            outputMediaJsonObject.s("media_type", "video");
            outputMediaJsonObject.r("result_code", transcodeParams.getResultCode());
            outputMediaJsonObject.r("result_sub_code", transcodeParams.getResultSubCode());
            outputMediaJsonObject.r("compress_duration", costTime);
            outputMediaJsonObject.r("out_video_duration", transcodeParams.getVideoDuration());
            outputMediaJsonObject.r("out_video_w", transcodeParams.getVideoWidth());
            outputMediaJsonObject.r("out_video_h", transcodeParams.getVideoHeight());
            outputMediaJsonObject.r("out_video_fps", transcodeParams.getVideoFps());
            outputMediaJsonObject.r("out_video_bitrate", transcodeParams.getVideoBitrate());
            outputMediaJsonObject.s("video_encode_datatype", transcodeParams.getEncodeDatatype());
            outputMediaJsonObject.s("video_decode_type", transcodeParams.getDecodeType());
            outputMediaJsonObject.s("video_encode_type", transcodeParams.getEncodeType());
            outputMediaJsonObject.p("is_switch_encode", transcodeParams.isSwitchEncode());
            outputMediaJsonObject.r("audio_sample_rate", transcodeParams.getAudioSampleRate());
            outputMediaJsonObject.r("audio_bitrate", transcodeParams.getAudioBitrate());
            outputMediaJsonObject.r("audio_channel", transcodeParams.getAudioChannel());
            eventList.r(outputMediaJsonObject);
        }
        if (entity != null && hasOriginalAudio) {
            String audioPath = entity.getOriginalVideoAudioPath();
            if (!TextUtils.isEmpty(audioPath) && transcodeParams != null) {
                JsonObject outputAudioJsonObject = new JsonObject();
                outputAudioJsonObject.s("media_type", "audio");
                outputAudioJsonObject.r("result_code", !hasOriginalAudio ? 1 : 0);
                if (hasOriginalAudio) {
                    // The audio fields reuse the audio values of the transcode result, not values
                    // probed from audioPath.
                    outputAudioJsonObject.r("audio_sample_rate", transcodeParams.getAudioSampleRate());
                    outputAudioJsonObject.r("audio_bitrate", transcodeParams.getAudioBitrate());
                    outputAudioJsonObject.r("audio_channel", transcodeParams.getAudioChannel());
                }
                eventList.r(outputAudioJsonObject);
            }
        }
        return eventList;
    }

    /**
     * Makes one entry per compressed sticker, in list order. The array is empty when there is no
     * render entity or the list is empty.
     */
    public static JsonArray buildStickers(@NonNull MediaEditBottomBarEntity entity) {
        JsonArray eventList = new JsonArray();
        if (entity.getMediaRenderEntity() != null && entity.getMediaRenderEntity().getStickerCompressEntityList().size() > 0) {
            for (StickerCompressEntity compressEntity : entity.getMediaRenderEntity().getStickerCompressEntityList()) {
                JsonObject stickerJsonObject = new JsonObject();
                String stickerType;
                // Text takes priority over the gif flag, so a gif sticker that has text is
                // reported as "text".
                if (!TextUtils.isEmpty(compressEntity.getText())) {
                    stickerType = "text";
                } else {
                    if (compressEntity.isGif()) {
                        stickerType = "gif";
                    } else {
                        stickerType = "image";
                    }
                }
                stickerJsonObject.s("sticker_type", stickerType);
                stickerJsonObject.s("sticker_id", compressEntity.getStickerId());
                // Counts the UTF-16 characters of the text. Gif and image stickers report 0.
                stickerJsonObject.r("text_size", !TextUtils.isEmpty(compressEntity.getText()) ? compressEntity.getText().length() : 0);
                eventList.r(stickerJsonObject);
            }
        }
        return eventList;
    }

    /**
     * The business_id key is written only when config is non-null. The video and audio result
     * fields are written only when transcodeParams is non-null.
     */
    public static void addBaseParams(String job, SSZMediaGeneralConfig config, SSZTranscodeParams transcodeParams, long costTime, long startTime, String source
    ) {
        JsonObject base = new JsonObject();
        if (config != null) {
            base.s("business_id", config.getBusinessId());
        }
        base.s("job_id", job);
        base.s("sdk_version", "2.1");
        base.s("cpu_arch", MediaReportBuilder.getSupportedAbis());
        base.s("source", source);
        base.r("start_time", startTime);
        if (transcodeParams != null) {

            base.s("media_type", "video");
            base.r("result_code", transcodeParams.getResultCode());
            base.r("result_sub_code", transcodeParams.getResultSubCode());
            base.r("compress_duration", costTime);
            base.r("out_video_duration", transcodeParams.getVideoDuration());
            base.r("out_video_w", transcodeParams.getVideoWidth());
            base.r("out_video_h", transcodeParams.getVideoHeight());
            base.r("out_video_fps", transcodeParams.getVideoFps());
            base.r("out_video_bitrate", transcodeParams.getVideoBitrate());
            base.s("video_encode_datatype", transcodeParams.getEncodeDatatype());
            base.s("video_decode_type", transcodeParams.getDecodeType());
            base.s("video_encode_type", transcodeParams.getEncodeType());
            base.p("is_switch_encode", transcodeParams.isSwitchEncode());

            base.r("audio_sample_rate", transcodeParams.getAudioSampleRate());
            base.r("audio_bitrate", transcodeParams.getAudioBitrate());
            base.r("audio_channel", transcodeParams.getAudioChannel());
        }
    }

    public static void reportEditTranscode(String job, SSZMediaGeneralConfig config, MediaEditBottomBarEntity entity, SSZTranscodeParams transcodeParams, long costTime, long startTime, String source, boolean hasOriginalAudio
    ) {
        // Nothing is built when the job id is empty or the entity is null.
        if (TextUtils.isEmpty(job) || entity == null) {
            return;
        }
        JsonArray magics = buildMagicEffects(entity);
        JsonArray stickers = buildStickers(entity);
        JsonArray musics = buildMusics(entity);
        JsonArray inputMedias = buildInputMedias(entity);
        JsonArray outputMedias = buildOutputMedias(entity, transcodeParams, costTime, hasOriginalAudio);
        JsonObject base = new JsonObject();
        if (config != null) {
            base.s("business_id", config.getBusinessId());
        }
        base.s("job_id", job);
        base.s("sdk_version", "2.1");
        base.s("cpu_arch", MediaReportBuilder.getSupportedAbis());
        base.s("source", source);
        base.r("start_time", startTime);

        base.n("magics", magics);
        base.n("stickers", stickers);
        base.n("musics", musics);
        base.n("input_medias", inputMedias);
        base.n("outout_medias", outputMedias);
        addBaseParams(job, config, transcodeParams, costTime, startTime, source);
    }

    public static void reportTemplateTranscode(String job, SSZMediaGeneralConfig config, List<SSZMediaTemplateFile> medias, SSZTranscodeParams transcodeParams, long costTime, long startTime, String source, String templateId
    ) {
        // Nothing is built when the job id is empty or the media list is null. An empty list still
        // goes through and yields empty input medias.
        if (TextUtils.isEmpty(job) || medias == null) {
            return;
        }
        JsonArray inputMedias = buildTemplateMedias(medias);
        // A null entity is passed, so the output medias hold at most the video entry and never an
        // audio entry.
        JsonArray outputMedias = buildOutputMedias(null, transcodeParams, costTime, false);
        JsonObject base = new JsonObject();
        if (config != null) {
            base.s("business_id", config.getBusinessId());
        }
        base.s("job_id", job);
        base.s("sdk_version", "2.1");
        base.s("cpu_arch", MediaReportBuilder.getSupportedAbis());
        base.s("source", source);
        base.r("start_time", startTime);
        base.s("template_id", templateId);
        base.n("input_medias", inputMedias);
        base.n("outout_medias", outputMedias);
        addBaseParams(job, config, transcodeParams, costTime, startTime, source);
    }

}
