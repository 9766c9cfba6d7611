/*
 * Compresses each image or video entity of one job from a background task. Each finished file goes
 * to the job's callback as soon as it arrives, and one completion event follows once results exist
 * for as many indexes as there are entities. Results are keyed by list index in compressedResults,
 * so completion depends on the count and not on the order of arrival. Before the completion event,
 * reportAll logs per-entity analytics through reporter. Setting cancelled stops the loop before
 * the next entity and makes later compressor callbacks drop their results.
 */
package app.report2;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.dalveren.sz.mediasdk.MediaSDKSupportLibrary;
import com.dalveren.sz.mediasdk.SSZMediaCallBack;
import com.dalveren.sz.mediasdk.SSZMediaManager;
import com.dalveren.sz.mediasdk.data.SSZMediaResultFile;
import com.dalveren.sz.mediasdk.ui.uti.PictureFileUtils;
import com.dalveren.sz.mediasdk.ui.view.bottombar.MediaEditBottomBarEntity;
import com.dalveren.sz.mediasdk.ui.view.edit.sticker.StickerCompressEntity;

import mediautil.AudioMetaExtractor;
import mediautil.UriUtils;
import albumconfig.AlbumConfigUtils;
import albumconfig.DurationUtils;
import imagecompress.ImageCompressor;
import videocompress.VideoCompressTask;
import videocompress.VideoCompressor;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import tracking.LoaderConfig;
import tracking.LoaderFactory;
import magiceffect.MagicEffectReporter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class MediaCompressTask {

    /**
     * Maps each source index to its result. The capacity of 8 is only initial sizing, and a
     * repeated index overwrites the old entry without raising size().
     */
    public SparseArray<SSZMediaResultFile> compressedResults = new SparseArray<>(8); //保存compress结果列表

    /**
     * Holds the task handles returned for video entities only. It is emptied at the start of each
     * startCompress.
     */
    public List<Object> pendingJobs = new ArrayList<>();

    /**
     * Key for looking up the job's callback, output size and config in AlbumConfigUtils, and the
     * tag sent with every analytics log.
     */
    public String jobId;
    /**
     * Its size is the number of results expected before completion. reportAll walks it in list
     * order.
     */
    public List<MediaEditBottomBarEntity> entities;

    /**
     * 是否已取消
     */
    public boolean cancelled;
    /**
     * Taken from the media library singleton and handed to both compressors.
     */
    public Context context;

    /**
     * Every analytics log in reportAll and its helpers goes through this object.
     */
    public LoaderConfig reporter;


    /**
     * The list reference is kept as given, and the same list is later read on the background
     * thread and in the callbacks.
     */
    public MediaCompressTask(String jobId, List<MediaEditBottomBarEntity> entities) {
        this.jobId = jobId;
        this.entities = entities;
        context = MediaSDKSupportLibrary.get().mContext;
        reporter = LoaderFactory.create(context);
    }

    /**
     * 文件压缩回调
     *
     * @param index 压缩的排序索引
     * @param file  压缩结果
     */
    public final void onFileCompressed(int index, final SSZMediaResultFile file) {
        // Called from both compressor callbacks, for failures as well as successes. Completion
        // fires when the number of distinct indexes equals entities.size(); with three entities,
        // the third distinct index triggers it.
        compressedResults.put(index, file);
        if (compressedResults.size() == entities.size()) {
            //所有文件均已处理完成
            final SSZMediaCallBack callBack = AlbumConfigUtils.getCallback(jobId);
            // Reports are sent even when no callback is registered, and always before the
            // completion event.
            reportAll();
            if (callBack != null) {
                callBack.mediaDidReceiveEvent(jobId, "event_compress_completed", compressedResults);
                // The job leaves the manager unless its process type is 3. Removal happens only
                // inside this callback branch.
                if (AlbumConfigUtils.getJobConfig(jobId).getProcessType() != 3) {
                    SSZMediaManager.getInstance().removeJob(jobId);
                }
            }
        }
    }

    public void startCompress() {
        // A null list schedules nothing, so no callback ever fires.
        if (entities == null) {
            return;
        }

        // Only the video task handles are reset here; compressedResults keeps any entries it
        // already holds.
        pendingJobs.clear();

        // Bolts runs this loop on a background thread. Compression results come back through
        // ProcessCallback, not through this return value.
        bolts.Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                for (int i = 0; i < entities.size(); i++) {
                    // Checked once per entity, before its compression starts. A compression
                    // already started still finishes, but its callback then returns early.
                    if (cancelled) {
                        return null;
                    }

                    // Captured before the compressor call, so compressConsuming measures from here
                    // to the callback. For example, a start of 1000 and a callback at 1450 give
                    // 450 ms.
                    final long startTime = System.currentTimeMillis();
                    final MediaEditBottomBarEntity entity = entities.get(i);

                    //压缩图片
                    if (entity.getPictureType().startsWith("image")) {

                        // The output bounds come from the job config. The loop index i returns as
                        // index in the callback and keys the result.
                        ImageCompressor.getInstance().compress(context, i, PictureFileUtils.resolvePath(entity.getCompressPath()),
                                AlbumConfigUtils.getWidth(jobId), AlbumConfigUtils.getHeight(jobId), jobId, new ProcessCallback() {
                                    @Override
                                    public void onProcessComplete(int index, String compressedPath, String coverPath) {
                                        // When cancelled, the result is dropped: no callback is
                                        // made and no entry is added, so completion does not fire.
                                        if (cancelled) {
                                            return;
                                        }

                                        SSZMediaResultFile file = new SSZMediaResultFile();
                                        file.sourceIndex = index;
                                        file.isVideo = false;
                                        file.originalUri = UriUtils.toUri(entity.getCompressPath());
                                        long endTime = System.currentTimeMillis();
                                        file.compressConsuming = endTime - startTime;

                                        // Success for an image needs only a non-empty output path.
                                        // An empty path leaves compressedUri unset, gives
                                        // errorCode -1, and makes reportAll log compress_fail.
                                        int errorCode = 0;
                                        entity.setProcessResult(false);
                                        if (!TextUtils.isEmpty(compressedPath)) {
                                            file.compressedUri = UriUtils.toUri(compressedPath);
                                            entity.setProcessResult(true);
                                        } else {
                                            errorCode = -1;
                                        }

                                        SSZMediaCallBack callBack = AlbumConfigUtils.getCallback(jobId);
                                        if (callBack != null) {
                                            callBack.mediaDidCompleteCompress(jobId, file, errorCode);
                                        }

                                        // Failed files are recorded too, so they count toward
                                        // completion.
                                        onFileCompressed(index, file);
                                    }
                                });
                    } else if (entity.getPictureType().startsWith("video")) {
                        //压缩视频
                        long startRange = 0;
                        long endRange = 0;
                        // With a trimmer, the range runs from the seek start to the end time, and
                        // the end is clamped to a known duration, so 15000 on a 12000 ms clip
                        // becomes 12000. Without a trimmer, a clip over the max duration that has
                        // a default end uses 0 to that end. Otherwise both values stay 0.
                        if (entity.getTrimmerEntity() != null) {
                            startRange = entity.getTrimmerEntity().getSeekErrorStartTime();
                            endRange = entity.getTrimmerEntity().getEndTime();
                            if (entity.getDuration() > 0 && endRange > entity.getDuration()) {
                                endRange = entity.getDuration();
                            }
                        } else if (entity.getDuration() > entity.getVideoMaxDuration() && entity.getDefaultEndTime() > 0) {
                            endRange = entity.getDefaultEndTime();
                        }

                        // The entity is passed along with the range. The returned handle is stored
                        // after the call.
                        VideoCompressTask task = VideoCompressor.getInstance()
                                .compress(context, i, jobId, entity.getDuration(), startRange, endRange,
                                        entity, new ProcessCallback() {
                                            @Override
                                            public void onProcessComplete(int index, String compressedPath, String coverPath) {

                                                if (cancelled) {
                                                    return;
                                                }

                                                SSZMediaResultFile file = new SSZMediaResultFile();
                                                file.sourceIndex = index;
                                                file.isVideo = true;
                                                file.hasEdit = entity.hasCompressEdit();
                                                file.originalUri = UriUtils.toUri(entity.getCompressPath());
                                                long endTime = System.currentTimeMillis();
                                                file.compressConsuming = endTime - startTime;

                                                // The result starts as a failure. Only a non-empty
                                                // output path together with a non-empty cover path
                                                // turns it into a success.
                                                int errorCode = -1;
                                                entity.setProcessResult(false);

                                                // The trim-based duration needs trim parameters as
                                                // well as a trimmer. For example, a seek start of
                                                // 2000 and an end of 15000 on a 12000 ms clip give
                                                // 10000. Otherwise the duration is capped at the
                                                // max, so 90000 with a max of 60000 gives 60000.
                                                if (entity.getTrimmerEntity() != null && entity.getTrimmerEntity().getTrimVideoParams() != null) {
                                                    long startRange = entity.getTrimmerEntity().getSeekErrorStartTime();
                                                    long endRange = entity.getTrimmerEntity().getEndTime();
                                                    if (entity.getDuration() > 0 && endRange > entity.getDuration()) {
                                                        endRange = entity.getDuration();
                                                    }
                                                    file.videoDuration = endRange - startRange;
                                                } else {
                                                    if (entity.getDuration() > entity.getVideoMaxDuration()) {
                                                        file.videoDuration = entity.getVideoMaxDuration();
                                                    } else {
                                                        file.videoDuration = entity.getDuration();
                                                    }
                                                }

                                                if (!TextUtils.isEmpty(compressedPath) && !TextUtils.isEmpty(coverPath)) {
                                                    file.compressedUri = UriUtils.toUri(compressedPath);
                                                    file.compressedVideoCoverUri = UriUtils.toUri(coverPath);
                                                    errorCode = 0;
                                                    entity.setProcessResult(true);
                                                }

                                                // These values are copied from the entity whether or
                                                // not compression succeeded.
                                                file.outputVideoWidth = entity.getOutputVideoWidth();
                                                file.outputVideoHeight = entity.getOutputVideoHeight();
                                                file.videoBitrate = entity.getVideoBitrate();
                                                file.videoFps = entity.getVideoFps();

                                                // Audio metadata is attached only when the extracted
                                                // audio file exists on disk.
                                                if (!TextUtils.isEmpty(entity.getOriginalVideoAudioPath()) && new File(entity.getOriginalVideoAudioPath()).exists()) {
                                                    file.originalVideoAudioPath = entity.getOriginalVideoAudioPath();
                                                    file.originalVideoAudioBitRate = AudioMetaExtractor.getBitRate(entity.getOriginalVideoAudioPath());
                                                    file.originalVideoAudioDuration = DurationUtils.getDuration(entity.getOriginalVideoAudioPath());
                                                }

                                                final SSZMediaCallBack callBack = AlbumConfigUtils.getCallback(jobId);
                                                if (callBack != null) {
                                                    callBack.mediaDidCompleteCompress(jobId, file, errorCode);
                                                }

                                                onFileCompressed(index, file);
                                            }
                                        });

                        // The callbacks never read this list.
                        pendingJobs.add(task);
                    }
                }

                return null;
            }
        });
    }

    /**
     * When trim parameters exist, this is the chosen right time minus the chosen left time, so
     * 8000 − 3000 gives 5000. Otherwise it is the full duration capped at the max. It uses the
     * chosen times, whereas the callback's videoDuration uses the seek start and end time.
     */
    public final long computeDuration(MediaEditBottomBarEntity entity) {
        long d = 0;
        if (entity.getTrimmerEntity() != null && entity.getTrimmerEntity().getTrimVideoParams() != null) {
            d = entity.getTrimmerEntity().getTrimVideoParams().getChooseRightTime() - entity.getTrimmerEntity().getTrimVideoParams().getChooseLeftTime();
        } else {
            if (entity.getDuration() > entity.getVideoMaxDuration()) {
                d = entity.getVideoMaxDuration();
            } else {
                d = entity.getDuration();
            }
        }
        return d;
    }

    public final void reportProcessTime(String status, MediaEditBottomBarEntity entity, int entitySize) {
        // Only entities with a trimmer are logged.
        if (entity == null || entity.getTrimmerEntity() == null) {
            return;
        }
        // The trim span is narrowed to int, and the position is sent one-based.
        int fullDuration = (int) (entity.getTrimmerEntity().getEndTime() - entity.getTrimmerEntity().getStartTime());
        reporter.logProcessTime(jobId, status, entitySize, fullDuration, entity.getPosition() + 1);
    }

    public void reportStickerUsage(@NonNull String status, MediaEditBottomBarEntity entity) {
        // The sticker list must not be null, because size() is called on it directly. An empty
        // list sends nothing.
        if (entity == null || entity.getMediaRenderEntity() == null ||
                entity.getMediaRenderEntity().getStickerCompressEntityList().size() <= 0) {
            return;
        }

        JsonArray stickerIdList = new JsonArray();
        JsonArray textContentList = new JsonArray();

        for (StickerCompressEntity stickerCompressEntity : entity.getMediaRenderEntity().getStickerCompressEntityList()) {
            JsonObject stickerObj = new JsonObject();
            stickerObj.addProperty("is_rotated", stickerCompressEntity.getRotate() != 0);
            stickerObj.addProperty("is_resized", stickerCompressEntity.getScale() != 1F);
            // Each flag compares the sticker with its default state: rotation 0, scale 1 and pivot
            // (0.5, 0.5). A sticker with pivot (0.5, 0.6) therefore counts as moved.
            stickerObj.addProperty("is_moved", stickerCompressEntity.getPivotCenterXPos() != 0.5F || stickerCompressEntity.getPivotCenterYPos() != 0.5F);
            // A text sticker is identified by its text, and any other sticker by its id.
            if (!TextUtils.isEmpty(stickerCompressEntity.getText())) {
                stickerObj.addProperty("text_content", stickerCompressEntity.getText());
                textContentList.add(stickerObj);
            } else {
                stickerObj.addProperty("sticker_id", stickerCompressEntity.getStickerId());
                stickerIdList.add(stickerObj);
            }

            String mediaType = entity.getPictureType().startsWith("image") ? "photo" : "video";
            // Each sticker is sent through two log calls with the same payload and a one-based
            // position.
            reporter.logSticker(jobId, stickerObj, mediaType, status, entity.getPosition() + 1);
            reporter.logStickerEvent(jobId, stickerObj, mediaType, status, entity.getPosition() + 1);
        }

    }

    /**
     * Builds one summary object per entity for the single save_local event. It also sends
     * per-entity sticker, magic-effect and process-time logs, each marked compress_success or
     * compress_fail from the entity's result flag.
     */
    public final void reportAll() {
        JsonArray all = new JsonArray();
        List<MediaEditBottomBarEntity> entities = this.entities;
        int entitySize = entities.size();
        // An empty list still sends save_local, with an empty array.
        if (entitySize > 0) {
            for (int i = 0; i < entitySize; i++) {
                MediaEditBottomBarEntity entity = entities.get(i);
                JsonObject jsonObject = new JsonObject();
                String mediaType = entity.getPictureType().startsWith("image") ? "photo" : "video";
                if (entity.getMagicEffectEntity() != null) {
                    jsonObject.addProperty("magic_id", entity.getMagicEffectEntity().getUuid());
                }
                jsonObject.addProperty("media_type", mediaType);
                jsonObject.addProperty("video_duration", computeDuration(entity));
                jsonObject.add("tools_used", entity.getToolsUsed());
                jsonObject.addProperty("process_success", entity.isProcessResult());
                all.add(jsonObject);
                /**
                 * sticker report
                 */
                String status = entity.isProcessResult() ? "compress_success" : "compress_fail";
                reportStickerUsage(status, entity);

                // This log needs a non-empty uuid and always tags the media as video. Its position
                // is i + 1, whereas the sticker and process-time logs use the entity's own
                // position + 1.
                if (entity.getMagicEffectEntity() != null && !TextUtils.isEmpty(entity.getMagicEffectEntity().getUuid())) {
                    reporter.logMagicEffect(jobId, "video", entity.getMagicEffectEntity().getUuid(),
                            entity.isProcessResult() ? "compress_success" : "compress_fail", i + 1);
                }

                // magic 素材 report
                MagicEffectReporter.report(reporter, jobId, entity, entity.isProcessResult() ?
                        "compress_success" : "compress_fail", i + 1);

                // Passes entitySize so the process-time log carries the batch total.
                reportProcessTime(entity.isProcessResult() ?
                        "compress_success" : "compress_fail", entity, entitySize);
            }
        }
        reporter.logEvent(jobId, "save_local", all);
    }
}
