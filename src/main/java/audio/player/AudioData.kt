/*
 * Describes one audio source as a path, asset descriptor or resource id, tagged with its file type
 * and carrying the player config to use.
 */
package audio.player

import android.content.res.AssetFileDescriptor
import app.audio.player.AudioPlayerConfig
import com.dalveren.android.audioplayer.impl.data.FileType

data class AudioData(
    val path: String? = "",
    val afd: AssetFileDescriptor? = null,
    val resId: Int?  = null,
    val fileType: FileType = FileType.FILE_TYPE_UNKNOWN,
    val audioConfig: AudioPlayerConfig = AudioPlayerConfig(),
)
