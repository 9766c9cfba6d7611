/*
 * Width and height pair with value equality, so sizes can serve as map keys or set members.
 */
package app.camera2

/**
 * 图片尺寸2
 * 
 * 用于表示图片或视频帧的宽度和高度尺寸。
 * 提供宽度和高度的获取方法，以及相等性和哈希码比较功能。
 *
 */
class ImageSize2(val width: Int, val height: Int) {
    val widthAlt: Int
        /**
         * @return 图片宽度
         */
        get() = width
    val heightAlt: Int
        /**
         * @return 图片高度
         */
        get() = height

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ImageSize2) {
            return false
        }
        if (this.width != other.width) {
            return false
        }
        return this.height == other.height
    }

    override fun hashCode(): Int {
        // This is the usual 31-multiplier hash; for example, 1920x1080 gives 31*1920+1080 = 60600.
        return (31 * width.hashCode()) + height.hashCode()
    }

    override fun toString(): String {
        // Prints like [1920 * 1080].
        return "[$width * $height]"
    }
}
