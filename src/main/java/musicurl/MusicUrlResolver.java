package musicurl;

import com.dalveren.sz.mediasdk.data.MusicInfo;

/** Where an online piece of music is served from (what the music list reports for it). */
public interface MusicUrlResolver {
    String resolve(MusicInfo musicInfo);
}
