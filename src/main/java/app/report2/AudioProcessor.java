/*
 * Builds an audio extraction request for the path held in audioPath and submits it to an
 * AudioExtractor. setAudioPath must be called first, otherwise extractAudio returns without
 * submitting anything. Full scanning is switched on for audio of one minute or more, or on devices
 * flagged by isProblematicDevice.
 */
package app.report2;

import android.os.Build;
import android.text.TextUtils;

import timeline.TimeRange;

import audio.AudioExtractRequest;
import audio.AudioExtractor;

public class AudioProcessor {
    public String audioPath;

    /**
     * 判断是否为三星 SM-G6100 或小米设备
     */
    public static boolean isProblematicDevice(){
        // Because && binds tighter than ||, the model check applies only together with the first
        // manufacturer, while the second manufacturer matches on any model. Both comparisons
        // ignore case.
        return "SM-G6100".equalsIgnoreCase(Build.MODEL) && "samsung".equalsIgnoreCase(Build.MANUFACTURER)
                || "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 提交音频提取任务
     * @param extractor 音频提取器实例
     * @param duration 时长 (ms)
     */
    public void extractAudio(AudioExtractor extractor, long duration) {
        // A missing extractor or an empty path ends the call silently, with no request and no
        // error.
        if(extractor == null) return;
        if (TextUtils.isEmpty(audioPath)) return;
        // 构造提取任务参数
        AudioExtractRequest.Builder builder = new AudioExtractRequest.Builder()
                .setPath(audioPath)            // 音频源路径
                .setStartTime(0L)              // 提取起始时间
                .setDuration(duration)         // 目标提取时长
                .setRange(new TimeRange(0L, duration, true, 2)); // 时间范围

                builder.setExact(true);

        // 时长不少于 1 分钟或为指定设备时启用全量扫描
        if (duration >= 60 * 1000) {
            // For example, 60000 ms enables full scan on any device, but 59999 ms does so only on
            // a flagged device.
            builder.setFullScan(true); // 启用全量扫描
        } else if (isProblematicDevice()) {
            builder.setFullScan(true); // 启用全量扫描
        }
        // 提交任务
        extractor.submit(builder.build());
    }

    /**
     * This uses the same empty check as extractAudio.
     */
    public boolean hasAudioPath() {
        return !TextUtils.isEmpty(audioPath);
    }

    public void setAudioPath(String path) {
        audioPath = path;
    }
}
