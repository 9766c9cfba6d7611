// Stand-in for the media SDK (the maker's own album/camera/compress SDK, absent from the tree): a media job's
// settings, put together by its Builder.
package com.dalveren.sz.mediasdk.config;

public class SSZMediaGlobalConfig {
    private SSZMediaGeneralConfig generalConfig = new SSZMediaGeneralConfig();
    private SSZMediaCameraConfig cameraConfig = new SSZMediaCameraConfig();
    private SSZMediaAlbumConfig albumConfig = new SSZMediaAlbumConfig();
    private SSZMediaEditConfig editConfig = new SSZMediaEditConfig();
    private SSZMediaExportConfig exportConfig = new SSZMediaExportConfig();
    private SSZMediaMusicConfig musicConfig = new SSZMediaMusicConfig();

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
