package audio;

/** Takes audio extraction jobs (the editor's audio engine runs them). */
public interface AudioExtractor {
    void submit(AudioExtractRequest request);
}
