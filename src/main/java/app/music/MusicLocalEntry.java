/*
 * Pairs a MusicInfo with its local path and a flag that tells whether it was downloaded.
 */
package app.music;

import com.dalveren.sz.mediasdk.data.MusicInfo;

public class MusicLocalEntry {
    public MusicInfo musicInfo;
    public String localPath;
    public boolean downloaded;

    public MusicLocalEntry(MusicInfo musicInfo, String localPath, boolean downloaded) {
        this.musicInfo = musicInfo;
        this.localPath = localPath;
        this.downloaded = downloaded;
    }
}
