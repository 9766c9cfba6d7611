package app.log2;

/**
 * Sink for log output; implementations decide where each message goes.
 */
public interface LogPrinter {
    /**
     * Executed to report a log.
     *
     * @param info Log message.
     */
    void print(String info);
}
