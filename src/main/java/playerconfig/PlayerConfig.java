package playerconfig;

/** How a media screen's player plays: whether it loops and whether it is muted. */
public class PlayerConfig {
    public final boolean loop;
    public final boolean mute;

    public PlayerConfig(boolean loop, boolean mute) {
        this.loop = loop;
        this.mute = mute;
    }
}
