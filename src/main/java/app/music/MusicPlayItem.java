/*
 * Wraps one MusicInfo passed in at construction.
 */
package app.music;

import com.dalveren.sz.mediasdk.data.MusicInfo;

public class MusicPlayItem {
    public MusicInfo musicInfo;

    public MusicPlayItem(MusicInfo musicInfo) {
        this.musicInfo = musicInfo;
    }
}
