/*
 * Turns an image path into chat image info in four steps. It loads a bitmap and JPEG-encodes it,
 * caches the result as the full image, derives a thumbnail and caches it keyed to that image, then
 * measures the saved thumbnail file. If any step returns null, the whole call returns null.
 */
package chat

import android.net.Uri
import com.dalveren.foody.driver.im.utils.ImageProcessor
import com.dalveren.foody.driver.im.utils.ImgFileCache
import com.dalveren.protocol.shop.ChatImageInfo
import order.status.ImageSizeConfig

class ChatImageHelper() {

    companion object {
        fun createImageInfo(config: ImageSizeConfig, path: String): ChatImageInfo? {
            val originUri = Uri.parse(path)
            val bitmap = ImageProcessor.getInstance().loadBitmap(originUri, config.windowWidth, config.stepWidth)
            if (bitmap ==null) return null
            val imageData = ImageProcessor.getInstance().convertToJpeg(bitmap, config.stepHeight)
            val orderUrl = ImgFileCache.saveImage(imageData)
            if (orderUrl == null) return null
            // The thumbnail is cut from the same bitmap, so recycling it has to wait until after
            // this line.
            val thumbBitmap = ImageProcessor.generateExactThumb(bitmap, config.minScore, config.windowHeight)
            val thumbData = ImageProcessor.getInstance().convertToJpeg(thumbBitmap, config.threshold)
            val res = ImgFileCache.saveThumb(orderUrl, thumbData)
            if (res == null) return null
            // The thumbnail dimensions come from the saved file, not from the in-memory bitmap.
            val resBitmap = ImageProcessor.getImageSize(Uri.parse("file://$res"))
            if (!bitmap.isRecycled) {
                bitmap.recycle()
            }

            return ChatImageInfo.Builder()
                .imageUrl(orderUrl)
                .thumbUrl(res)
                .thumbHeight(resBitmap.height)
                .thumbWidth(resBitmap.width)
                .build()
        }
    }
}
