package com.dalveren.sz.mediasdk.ui.view.bottombar;

import com.dalveren.sz.mediasdk.data.MusicInfo;
import com.dalveren.sz.mediasdk.magic.MagicEffectEntity;
import com.dalveren.sz.mediasdk.ui.view.edit.MediaRenderEntity;

import media.bar.MediaClipInfo;

/**
 * One picked medium on its way through the editor: its file, MIME type and length (ms), the job's
 * video bounds, the clip taken of it, and what the editor put on it (magic effect, music, stickers);
 * the path of its original audio once extracted.
 */
public class MediaEditBottomBarEntity {
    private String path;
    private String pictureType;
    private long duration;
    private long videoMinDuration;
    private long videoMaxDuration;
    private String jobId;
    private MediaClipInfo mediaMetaParams;
    private MagicEffectEntity magicEffectEntity;
    private MusicInfo musicInfo;
    private String originalVideoAudioPath;
    private MediaRenderEntity mediaRenderEntity;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPictureType() {
        return pictureType;
    }

    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getVideoMinDuration() {
        return videoMinDuration;
    }

    public void setVideoMinDuration(long videoMinDuration) {
        this.videoMinDuration = videoMinDuration;
    }

    public long getVideoMaxDuration() {
        return videoMaxDuration;
    }

    public void setVideoMaxDuration(long videoMaxDuration) {
        this.videoMaxDuration = videoMaxDuration;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public MediaClipInfo getMediaMetaParams() {
        return mediaMetaParams;
    }

    public void setMediaMetaParams(MediaClipInfo mediaMetaParams) {
        this.mediaMetaParams = mediaMetaParams;
    }

    public MagicEffectEntity getMagicEffectEntity() {
        return magicEffectEntity;
    }

    public void setMagicEffectEntity(MagicEffectEntity magicEffectEntity) {
        this.magicEffectEntity = magicEffectEntity;
    }

    public MusicInfo getMusicInfo() {
        return musicInfo;
    }

    public void setMusicInfo(MusicInfo musicInfo) {
        this.musicInfo = musicInfo;
    }

    public String getOriginalVideoAudioPath() {
        return originalVideoAudioPath;
    }

    public void setOriginalVideoAudioPath(String originalVideoAudioPath) {
        this.originalVideoAudioPath = originalVideoAudioPath;
    }

    public MediaRenderEntity getMediaRenderEntity() {
        return mediaRenderEntity;
    }

    public void setMediaRenderEntity(MediaRenderEntity mediaRenderEntity) {
        this.mediaRenderEntity = mediaRenderEntity;
    }
}
