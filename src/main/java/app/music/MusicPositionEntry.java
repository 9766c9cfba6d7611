/*
 * Pairs a MusicInfo with an int position; both fields are public and mutable.
 */
package app.music;

import com.dalveren.sz.mediasdk.data.MusicInfo;

public class MusicPositionEntry {
    public MusicInfo musicInfo;
    public int position;

    public MusicPositionEntry(MusicInfo musicInfo, int position) {
        this.musicInfo = musicInfo;
        this.position = position;
    }
}
