/*
 * Wraps one MusicInfo, held in a public mutable field.
 */
package app.music;

import com.dalveren.sz.mediasdk.data.MusicInfo;

public class MusicCandidate {
    public MusicInfo musicInfo;

    public MusicCandidate(MusicInfo info) {
        this.musicInfo = info;
    }
}
