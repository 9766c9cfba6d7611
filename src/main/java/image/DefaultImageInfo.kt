package image

import app.event2.EventInfo
import com.dalveren.luban.common.model.MonitorEventType

/**
 * An image event (of the IMAGE monitor type).
 * One image load as the image monitor reports it [ms, bytes, px]; a cost is -1 where that stage was
 * not seen (a load served from a cache downloads nothing). The image library's listeners fill a
 * subclass of their own.
 */
open class DefaultImageInfo protected constructor() :
    EventInfo(MonitorEventType.IMAGE) {

    /** The image's address, as the request named it. */
    var url: String = ""

    /** Where the image came from (the image library's name of the source: REMOTE, DATA_DISK_CACHE, MEMORY_CACHE...). */
    var dataSource: String = ""

    var isSuccess: Boolean = false

    /** The HTTP status of the download, 0 without one. */
    var httpCode: Int = 0

    /** The bytes downloaded, 0 without a download. */
    var fileSize: Long = 0

    var width: Int = 0

    var height: Int = 0

    /** From the start of the download to its end. */
    var downloadCost: Long = -1

    /** From the end of the download to the image ready for its view (decode and transform). */
    var decodeCost: Long = -1

    /** From the start of the download to the image ready (or the load failed). */
    var totalCost: Long = -1

    /** The page on screen when the image was ready. */
    var pageId: String = ""

    var errorMsg: String = ""

    override fun toString(): String =
        "DefaultImageInfo(url=$url, dataSource=$dataSource, isSuccess=$isSuccess, httpCode=$httpCode, " +
            "fileSize=$fileSize, width=$width, height=$height, downloadCost=$downloadCost, decodeCost=$decodeCost, " +
            "totalCost=$totalCost, pageId=$pageId, errorMsg=$errorMsg)"
}
