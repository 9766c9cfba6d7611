/*
 * Wraps one MusicInfo, given at construction, in a public field.
 */
package app.music;

import com.dalveren.sz.mediasdk.data.MusicInfo;

public class MusicRecommendation {
    public MusicInfo musicInfo;

    public MusicRecommendation(MusicInfo info) {
        this.musicInfo = info;
    }
}
