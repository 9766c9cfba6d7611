/*
 * Builds Gson arrays that describe one media transcode job for reporting: input or template media,
 * magic effects, music, stickers and output media, plus a comma-joined CPU ABI list. Each builder
 * starts from an empty array and adds objects only when its source data is present, so a missing
 * part yields an empty array rather than null. The two report entry points first check the job id
 * and the input, then call the builders. They put the arrays into a base object with business id,
 * job id, SDK version, CPU arch, source and start time, and finally call addBaseParams with the
 * same job arguments.
 */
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
import mediamodel.MediaFileChecker;

public class MediaReportBuilder {

    /**
     * Joins the device ABIs in their reported order with commas and no trailing separator. For
     * example, {"arm64-v8a", "armeabi-v7a"} gives "arm64-v8a,armeabi-v7a". A null or empty array
     * gives an empty string.
     */
    public static String getSupportedAbis() {
        String[] cpuABIs = Build.SUPPORTED_ABIS;
        StringBuilder abis = new StringBuilder();
        if (cpuABIs != null && cpuABIs.length > 0) {
            for (int i = 0; i < cpuABIs.length; i++) {
                abis.append(cpuABIs[i]);
                // A comma goes only between entries, so the last ABI is not followed by one.
                if (i != cpuABIs.length - 1) {
                    abis.append(",");
                }
            }
        }
        return abis.toString();
    }

    /**
     * Returns at most one input entry, always at position 0, read from the entity's clip meta
     * params. If those params are null, the array is empty even though a media type was worked
     * out.
     */
    public static JsonArray buildInputMedias(@NonNull MediaEditBottomBarEntity entity) {
        JsonArray eventList = new JsonArray();
        JsonObject inputMediaJsonObject = new JsonObject();
        // A null or empty picture type counts as video. Only types starting with "image", such as
        // "image/jpeg", become image; anything else, such as "video/mp4", stays video.
        String mediaType = TextUtils.isEmpty(entity.getPictureType()) ? "video" :
                entity.getPictureType().startsWith("image") ? "image" : "video";
        inputMediaJsonObject.addProperty("media_type", mediaType);
        if (entity.getMediaMetaParams() != null) {
            MediaClipInfo clipInfo = entity.getMediaMetaParams();
            inputMediaJsonObject.addProperty("position", 0);
            inputMediaJsonObject.addProperty("media_w", clipInfo.getWidth());
            inputMediaJsonObject.addProperty("media_h", clipInfo.getHeight());
            inputMediaJsonObject.addProperty("in_video_duration", clipInfo.getDuration());
            inputMediaJsonObject.addProperty("start_clip_time", clipInfo.getStartTime());
            inputMediaJsonObject.addProperty("end_clip_time", clipInfo.getEndTime());
            inputMediaJsonObject.addProperty("in_video_fps", clipInfo.getStartPosition());
            inputMediaJsonObject.addProperty("in_video_bitrate", clipInfo.getEndPosition() * 1024);
            inputMediaJsonObject.addProperty("is_user_ffmpeg", clipInfo.getSelected());
            inputMediaJsonObject.addProperty("in_audio_bitrate", clipInfo.getX());
            inputMediaJsonObject.addProperty("in_audio_channel", clipInfo.getY());
            eventList.add(inputMediaJsonObject);
        }
        return eventList;
    }

    /**
     * Emits one object per template file, in list order, with position set to the list index. An
     * empty list gives an empty array. Video files are probed by path for stream and audio
     * details, while images report only the size from their action expand.
     */
    public static JsonArray buildTemplateMedias(@NonNull List<SSZMediaTemplateFile> files) {
        JsonArray eventList = new JsonArray();
        for (int i = 0; i < files.size(); i++) {
            SSZMediaTemplateFile infoEntity = files.get(i);
            JsonObject inputMediaJsonObject = new JsonObject();
            String mediaType = TextUtils.isEmpty(infoEntity.getPictureType()) ? "video" :
                    infoEntity.getPictureType().startsWith("image") ? "image" : "video";
            // Position is the index in the list, so the first file is 0 and the third is 2.
            inputMediaJsonObject.addProperty("position", i);
            inputMediaJsonObject.addProperty("media_type", mediaType);
            // Duration, fps, bitrate, size and audio fields are filled in only on this branch.
            if ("video".equals(mediaType)) {
                inputMediaJsonObject.addProperty("start_clip_time", infoEntity.getClipStartTime());
                // The end time is the clip start plus the play time, so a start of 1000 and a play
                // time of 3000 give 3000 + 1000 = 4000.
                inputMediaJsonObject.addProperty("end_clip_time", infoEntity.getClipStartTime() + infoEntity.getPlayTime());
                MediaFileChecker.VideoStreamInfo info = MediaFileChecker.getVideoStreamInfo(infoEntity.getPath());
                inputMediaJsonObject.addProperty("in_video_duration", info.duration);
                inputMediaJsonObject.addProperty("in_video_fps", info.fps);
                // The probed bitrate is scaled by 1024 before it is written, so 1500 becomes
                // 1536000.
                inputMediaJsonObject.addProperty("in_video_bitrate", info.bitrate * 1024);
                inputMediaJsonObject.addProperty("media_w", info.width);
                inputMediaJsonObject.addProperty("media_h", info.height);
                MediaAudioMeta audioMeta = AudioMetaExtractor.extractAudioMeta(infoEntity.getPath());
                inputMediaJsonObject.addProperty("in_audio_bitrate", audioMeta.getAudioBitrate());
                inputMediaJsonObject.addProperty("in_audio_channel", audioMeta.getAudioChannel());
            } else {
                // Images with no action expand get no width or height keys at all, only position
                // and media type.
                if (infoEntity.getMediaActionExpand() != null) {
                    inputMediaJsonObject.addProperty("media_w", infoEntity.getMediaActionExpand().getWidth());
                    inputMediaJsonObject.addProperty("media_h", infoEntity.getMediaActionExpand().getHeight());
                }
            }
            eventList.add(inputMediaJsonObject);
        }
        return eventList;
    }

    /**
     * Adds a single entry holding the magic effect's uuid, or returns an empty array when the
     * entity has no magic effect.
     */
    public static JsonArray buildMagicEffects(@NonNull MediaEditBottomBarEntity entity) {
        JsonArray eventList = new JsonArray();
        if (entity.getMagicEffectEntity() != null) {
            JsonObject magicEffectJsonObject = new JsonObject();
            magicEffectJsonObject.addProperty("magic_id", entity.getMagicEffectEntity().getUuid());
            eventList.add(magicEffectJsonObject);
        }
        return eventList;
    }

    /**
     * Describes the chosen background music as one entry, or returns an empty array when no music
     * is set.
     */
    public static JsonArray buildMusics(@NonNull MediaEditBottomBarEntity entity) {
        JsonArray eventList = new JsonArray();
        JsonObject inputAudioJsonObject = new JsonObject();
        if (entity.getMusicInfo() != null) {
            MusicInfo musicInfo = entity.getMusicInfo();
            inputAudioJsonObject.addProperty("music_id", musicInfo.musicId);
            inputAudioJsonObject.addProperty("music_name", musicInfo.title);
            inputAudioJsonObject.addProperty("music_duration", musicInfo.durationMs);
            inputAudioJsonObject.addProperty("start_clip_time", musicInfo.getTrimStartTime());
            // The end time is the trim start plus the trim length, so a trim start of 2000 with a
            // trim time of 15000 gives 17000.
            inputAudioJsonObject.addProperty("end_clip_time", musicInfo.getTrimStartTime() + musicInfo.getTrimTime());
            eventList.add(inputAudioJsonObject);
        }
        return eventList;
    }

    /**
     * Can produce up to two entries. The first is a video entry copied from the transcode params,
     * with costTime reported as compress_duration. The second is an audio entry added only for an
     * edit with original audio. Null transcode params give an empty array whatever the other
     * arguments are.
     */
    public static JsonArray buildOutputMedias(MediaEditBottomBarEntity entity, SSZTranscodeParams transcodeParams, long costTime, boolean hasOriginalAudio) {
        JsonArray eventList = new JsonArray();
        if (transcodeParams != null) {
            JsonObject outputMediaJsonObject = new JsonObject();
            outputMediaJsonObject.addProperty("media_type", "video");
            outputMediaJsonObject.addProperty("result_code", transcodeParams.getResultCode());
            outputMediaJsonObject.addProperty("result_sub_code", transcodeParams.getResultSubCode());
            outputMediaJsonObject.addProperty("compress_duration", costTime);
            outputMediaJsonObject.addProperty("out_video_duration", transcodeParams.getVideoDuration());
            outputMediaJsonObject.addProperty("out_video_w", transcodeParams.getVideoWidth());
            outputMediaJsonObject.addProperty("out_video_h", transcodeParams.getVideoHeight());
            outputMediaJsonObject.addProperty("out_video_fps", transcodeParams.getVideoFps());
            outputMediaJsonObject.addProperty("out_video_bitrate", transcodeParams.getVideoBitrate());
            outputMediaJsonObject.addProperty("video_encode_datatype", transcodeParams.getEncodeDatatype());
            outputMediaJsonObject.addProperty("video_decode_type", transcodeParams.getDecodeType());
            outputMediaJsonObject.addProperty("video_encode_type", transcodeParams.getEncodeType());
            outputMediaJsonObject.addProperty("is_switch_encode", transcodeParams.isSwitchEncode());
            outputMediaJsonObject.addProperty("audio_sample_rate", transcodeParams.getAudioSampleRate());
            outputMediaJsonObject.addProperty("audio_bitrate", transcodeParams.getAudioBitrate());
            outputMediaJsonObject.addProperty("audio_channel", transcodeParams.getAudioChannel());
            eventList.add(outputMediaJsonObject);
        }
        // The audio entry needs four things: a non-null entity, hasOriginalAudio set, a non-empty
        // original audio path, and transcode params. It takes its sample rate, bitrate and channel
        // from the same params as the video entry.
        if (entity != null && hasOriginalAudio) {
            String audioPath = entity.getOriginalVideoAudioPath();
            if (!TextUtils.isEmpty(audioPath) && transcodeParams != null) {
                JsonObject outputAudioJsonObject = new JsonObject();
                outputAudioJsonObject.addProperty("media_type", "audio");
                outputAudioJsonObject.addProperty("result_code", !hasOriginalAudio ? 1 : 0);
                if (hasOriginalAudio) {
                    outputAudioJsonObject.addProperty("audio_sample_rate", transcodeParams.getAudioSampleRate());
                    outputAudioJsonObject.addProperty("audio_bitrate", transcodeParams.getAudioBitrate());
                    outputAudioJsonObject.addProperty("audio_channel", transcodeParams.getAudioChannel());
                }
                eventList.add(outputAudioJsonObject);
            }
        }
        return eventList;
    }

    /**
     * Makes one entry per sticker in the render entity's compress list. The array is empty when
     * there is no render entity or the list is empty.
     */
    public static JsonArray buildStickers(@NonNull MediaEditBottomBarEntity entity) {
        JsonArray eventList = new JsonArray();
        if (entity.getMediaRenderEntity() != null && entity.getMediaRenderEntity().getStickerCompressEntityList().size() > 0) {
            for (StickerCompressEntity compressEntity : entity.getMediaRenderEntity().getStickerCompressEntityList()) {
                JsonObject stickerJsonObject = new JsonObject();
                String stickerType;
                // Type has a fixed precedence: any non-empty text makes it text, even if it is
                // also a GIF; otherwise the GIF flag chooses between gif and image.
                if (!TextUtils.isEmpty(compressEntity.getText())) {
                    stickerType = "text";
                } else {
                    if (compressEntity.isGif()) {
                        stickerType = "gif";
                    } else {
                        stickerType = "image";
                    }
                }
                stickerJsonObject.addProperty("sticker_type", stickerType);
                stickerJsonObject.addProperty("sticker_id", compressEntity.getStickerId());
                // text_size is the character count of the sticker text, so "Hi!" gives 3. Non-text
                // stickers give 0.
                stickerJsonObject.addProperty("text_size", !TextUtils.isEmpty(compressEntity.getText()) ? compressEntity.getText().length() : 0);
                eventList.add(stickerJsonObject);
            }
        }
        return eventList;
    }

    /**
     * Fills a fresh object with the same base fields as the report methods. When transcode params
     * are given, it also copies the output video and audio fields flat into it, using the same
     * keys as the video entry in buildOutputMedias.
     */
    public static void addBaseParams(String job, SSZMediaGeneralConfig config, SSZTranscodeParams transcodeParams, long costTime, long startTime, String source
    ) {
        JsonObject base = new JsonObject();
        if (config != null) {
            base.addProperty("business_id", config.getBusinessId());
        }
        base.addProperty("job_id", job);
        base.addProperty("sdk_version", "2.1");
        base.addProperty("cpu_arch", MediaReportBuilder.getSupportedAbis());
        base.addProperty("source", source);
        base.addProperty("start_time", startTime);
        // Without transcode params, only the job-level fields are set and the result and output
        // keys are absent.
        if (transcodeParams != null) {

            base.addProperty("media_type", "video");
            base.addProperty("result_code", transcodeParams.getResultCode());
            base.addProperty("result_sub_code", transcodeParams.getResultSubCode());
            base.addProperty("compress_duration", costTime);
            base.addProperty("out_video_duration", transcodeParams.getVideoDuration());
            base.addProperty("out_video_w", transcodeParams.getVideoWidth());
            base.addProperty("out_video_h", transcodeParams.getVideoHeight());
            base.addProperty("out_video_fps", transcodeParams.getVideoFps());
            base.addProperty("out_video_bitrate", transcodeParams.getVideoBitrate());
            base.addProperty("video_encode_datatype", transcodeParams.getEncodeDatatype());
            base.addProperty("video_decode_type", transcodeParams.getDecodeType());
            base.addProperty("video_encode_type", transcodeParams.getEncodeType());
            base.addProperty("is_switch_encode", transcodeParams.isSwitchEncode());

            base.addProperty("audio_sample_rate", transcodeParams.getAudioSampleRate());
            base.addProperty("audio_bitrate", transcodeParams.getAudioBitrate());
            base.addProperty("audio_channel", transcodeParams.getAudioChannel());
        }
    }

    /**
     * Reports an edited single-media transcode. An empty job id or a null entity makes it return
     * before any builder runs.
     */
    public static void reportEditTranscode(String job, SSZMediaGeneralConfig config, MediaEditBottomBarEntity entity, SSZTranscodeParams transcodeParams, long costTime, long startTime, String source, boolean hasOriginalAudio
    ) {
        if (TextUtils.isEmpty(job) || entity == null) {
            return;
        }
        JsonArray magics = buildMagicEffects(entity);
        JsonArray stickers = buildStickers(entity);
        JsonArray musics = buildMusics(entity);
        JsonArray inputMedias = buildInputMedias(entity);
        // The entity and the hasOriginalAudio flag are passed on so the output array can include
        // the audio entry next to the video one.
        JsonArray outputMedias = buildOutputMedias(entity, transcodeParams, costTime, hasOriginalAudio);
        JsonObject base = new JsonObject();
        if (config != null) {
            base.addProperty("business_id", config.getBusinessId());
        }
        base.addProperty("job_id", job);
        base.addProperty("sdk_version", "2.1");
        base.addProperty("cpu_arch", MediaReportBuilder.getSupportedAbis());
        base.addProperty("source", source);
        base.addProperty("start_time", startTime);

        base.add("magics", magics);
        base.add("stickers", stickers);
        base.add("musics", musics);
        base.add("input_medias", inputMedias);
        base.add("outout_medias", outputMedias);
        addBaseParams(job, config, transcodeParams, costTime, startTime, source);
    }

    /**
     * Reports a template transcode built from several files. An empty job id or a null media list
     * returns early, so the builders never see null.
     */
    public static void reportTemplateTranscode(String job, SSZMediaGeneralConfig config, List<SSZMediaTemplateFile> medias, SSZTranscodeParams transcodeParams, long costTime, long startTime, String source, String templateId
    ) {
        if (TextUtils.isEmpty(job) || medias == null) {
            return;
        }
        JsonArray inputMedias = buildTemplateMedias(medias);
        // A null entity and false rule out the audio entry, so the output array holds at most the
        // video entry.
        JsonArray outputMedias = buildOutputMedias(null, transcodeParams, costTime, false);
        JsonObject base = new JsonObject();
        if (config != null) {
            base.addProperty("business_id", config.getBusinessId());
        }
        base.addProperty("job_id", job);
        base.addProperty("sdk_version", "2.1");
        base.addProperty("cpu_arch", MediaReportBuilder.getSupportedAbis());
        base.addProperty("source", source);
        base.addProperty("start_time", startTime);
        // Only template reports carry a template id; the edit report has no such key.
        base.addProperty("template_id", templateId);
        base.add("input_medias", inputMedias);
        base.add("outout_medias", outputMedias);
        addBaseParams(job, config, transcodeParams, costTime, startTime, source);
    }

}
