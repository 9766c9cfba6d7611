package com.dalveren.luban.api.image

import image.DefaultImageInfo

interface IImageCallback {
    /**
     * Event kinds for callbacks observed through ImageModuleApi.imageObserver.
     */
    enum class ImageEventType {
        DOWNLOAD,
        DECODE,
    }

    /** A stage of an image load ended: DOWNLOAD when its bytes arrived (or failed), DECODE when the image was ready for its view. */
    fun onImageEvent(type: ImageEventType, imageInfo: DefaultImageInfo)
}
