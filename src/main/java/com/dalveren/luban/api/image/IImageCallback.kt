package com.dalveren.luban.api.image

interface IImageCallback {
    /**
     * Event kinds for callbacks observed through ImageModuleApi.imageObserver.
     */
    enum class ImageEventType {
        DOWNLOAD,
        DECODE,
    }
}
