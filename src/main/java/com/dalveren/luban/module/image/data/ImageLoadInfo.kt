package com.dalveren.luban.module.image.data

import app.config4.ExtraConfig
import app.config4.MonitorConfig
import image.DefaultImageInfo

/**
 * One Glide image load followed by the image module's listeners: the reported fields plus the
 * uptime stamps [ms] its costs are taken from (0 where that stage was not seen).
 */
class ImageLoadInfo(url: String) : DefaultImageInfo() {
    init {
        this.url = url
    }

    var downloadStart: Long = 0

    var downloadEnd: Long = 0

    override val extraConfig: ExtraConfig
        get() = MonitorConfig.imageMonitor
}
