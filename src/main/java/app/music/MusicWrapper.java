/*
 * Wraps one MusicInfo in a public field set by the constructor.
 */
package app.music;

import com.dalveren.sz.mediasdk.data.MusicInfo;

public class MusicWrapper {
    public MusicInfo musicInfo;

    public MusicWrapper(MusicInfo musicInfo) {
        this.musicInfo = musicInfo;
    }
}
