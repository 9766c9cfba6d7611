// The media SDK: a media job's
// settings, put together by its Builder, and the id of the job they were given to; screens pass it on in
// their Intents and arguments (Parcelable).
package com.dalveren.sz.mediasdk.config;

import android.os.Parcel;
import android.os.Parcelable;

public class SSZMediaGlobalConfig implements Parcelable {
    private String jobId = "";
    private SSZMediaGeneralConfig generalConfig = new SSZMediaGeneralConfig();
    private SSZMediaCameraConfig cameraConfig = new SSZMediaCameraConfig();
    private SSZMediaAlbumConfig albumConfig = new SSZMediaAlbumConfig();
    private SSZMediaEditConfig editConfig = new SSZMediaEditConfig();
    private SSZMediaExportConfig exportConfig = new SSZMediaExportConfig();
    private SSZMediaMusicConfig musicConfig = new SSZMediaMusicConfig();

    public SSZMediaGlobalConfig() {
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public SSZMediaEditConfig getEditConfig() {
        return editConfig;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jobId);
        dest.writeSerializable(generalConfig);
        dest.writeSerializable(cameraConfig);
        dest.writeSerializable(albumConfig);
        dest.writeSerializable(editConfig);
        dest.writeSerializable(exportConfig);
        dest.writeSerializable(musicConfig);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SSZMediaGlobalConfig> CREATOR = new Creator<SSZMediaGlobalConfig>() {
        @Override
        public SSZMediaGlobalConfig createFromParcel(Parcel in) {
            SSZMediaGlobalConfig config = new SSZMediaGlobalConfig();
            config.jobId = in.readString();
            config.generalConfig = (SSZMediaGeneralConfig) in.readSerializable();
            config.cameraConfig = (SSZMediaCameraConfig) in.readSerializable();
            config.albumConfig = (SSZMediaAlbumConfig) in.readSerializable();
            config.editConfig = (SSZMediaEditConfig) in.readSerializable();
            config.exportConfig = (SSZMediaExportConfig) in.readSerializable();
            config.musicConfig = (SSZMediaMusicConfig) in.readSerializable();
            return config;
        }

        @Override
        public SSZMediaGlobalConfig[] newArray(int size) {
            return new SSZMediaGlobalConfig[size];
        }
    };

    public SSZMediaMusicConfig getMusicConfig() {
        return musicConfig;
    }

    public SSZMediaGeneralConfig getGeneralConfig() {
        return generalConfig;
    }

    public SSZMediaCameraConfig getCameraConfig() {
        return cameraConfig;
    }

    public SSZMediaAlbumConfig getAlbumConfig() {
        return albumConfig;
    }

    public SSZMediaExportConfig getExportConfig() {
        return exportConfig;
    }

    public static class Builder {
        private final SSZMediaGlobalConfig config = new SSZMediaGlobalConfig();

        public Builder setGeneralConfig(SSZMediaGeneralConfig generalConfig) {
            config.generalConfig = generalConfig;
            return this;
        }

        public Builder setCameraConfig(SSZMediaCameraConfig cameraConfig) {
            config.cameraConfig = cameraConfig;
            return this;
        }

        public Builder setAlbumConfig(SSZMediaAlbumConfig albumConfig) {
            config.albumConfig = albumConfig;
            return this;
        }

        public Builder setEditConfig(SSZMediaEditConfig editConfig) {
            config.editConfig = editConfig;
            return this;
        }

        public Builder setExportConfig(SSZMediaExportConfig exportConfig) {
            config.exportConfig = exportConfig;
            return this;
        }

        public Builder setMusicConfig(SSZMediaMusicConfig musicConfig) {
            config.musicConfig = musicConfig;
            return this;
        }

        public SSZMediaGlobalConfig build() {
            return config;
        }
    }
}
