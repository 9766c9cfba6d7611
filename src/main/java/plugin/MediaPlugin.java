package plugin;

/** A part a media screen registers; its class name and key name it among the screen's plugins. */
public interface MediaPlugin {
    String getKey();
}
