/*
 * Gson-mapped media folder: its name, its path, the cover path of the first item and the list of
 * media it holds. equals and hashCode cover all four fields, including the mutable images list.
 * Adding or removing media therefore changes the hash code, so a folder stored in a HashMap or
 * HashSet will no longer be found afterwards. toString prints the whole list.
 */
package mediafolder

import com.dalveren.sz.drc.mediastore.picture.LocalMedia
import com.google.gson.annotations.SerializedName

class LocalMediaFolder(
    @SerializedName("name") var name: String = "",//文件夹名
    @SerializedName("path") var path: String = "",//文件夹路径
    @SerializedName("firstImagePath") var firstImagePath: String = "",//第一张的封面地址
    @SerializedName("images") var images: MutableList<LocalMedia> = ArrayList(),//所有的视频或者图片集合
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocalMediaFolder) return false
        if (name != other.name) return false
        if (path != other.path) return false
        if (firstImagePath != other.firstImagePath) return false
        if (images != other.images) return false
        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + path.hashCode()
        result = 31 * result + firstImagePath.hashCode()
        result = 31 * result + images.hashCode()
        return result
    }

    override fun toString(): String {
        return "LocalMediaFolder(name=$name, path=$path, firstImagePath=$firstImagePath, images=$images)"
    }

}
