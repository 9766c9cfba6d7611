package video.process;

/**
 * The options a transcoding player is started with; the players hand them on to the engine's
 * encoders as they are.
 */
public class PlayerOptions {
}
