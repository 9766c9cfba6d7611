package video.process;

/**
 * The transcode engine that VideoProcessHandler drives from its looper thread: stop it (cancel), drop
 * what is queued (flush), write out what it has (finalizeTranscode), close the output (false when the
 * result file is bad) and free it (release).
 */
public interface Transcoder {
    void cancel();

    void flush();

    void finalizeTranscode();

    boolean close();

    void release();
}
