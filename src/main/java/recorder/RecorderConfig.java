package recorder;

/**
 * The settings a camera effect's recorder is started with (RecorderCallback.init); the effects
 * read what they need from it.
 */
public class RecorderConfig {
}
