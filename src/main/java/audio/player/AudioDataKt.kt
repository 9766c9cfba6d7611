/*
 * Extension builders that wrap the receiving AudioPlayerConfig in an AudioData for one kind of
 * source each (resource, asset descriptor or local path) and set the matching file type, leaving
 * the other source fields at their defaults.
 */
package audio.player

import android.content.ContentResolver
import android.content.res.AssetFileDescriptor
import app.audio.player.AudioPlayerConfig
import com.dalveren.android.audioplayer.impl.data.FileType
import appstate.AppContextHolder
import java.io.File

fun AudioPlayerConfig.fromResource(resId: Int): AudioData {
    val path =
        ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + AppContextHolder.context.packageName + File.separator + resId
    return AudioData(
        path = path,
        fileType = FileType.FILE_TYPE_RES,
        resId = resId,
        audioConfig = this
    )
}

fun AudioPlayerConfig.fromAssets(
    afd: AssetFileDescriptor
): AudioData = AudioData(
    afd = afd,
    fileType = FileType.FILE_TYPE_ASSETS,
    audioConfig = this
)

fun AudioPlayerConfig.fromPath(
    path: String
): AudioData = AudioData(
    path = path,
    fileType = FileType.FILE_TYPE_LOCAL_PATH,
    audioConfig = this
)
