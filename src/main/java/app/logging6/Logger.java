package app.logging6;

/** The RPC layer's logger: debug and error lines, an error with its throwable. */
public interface Logger {

    void d(String tag, String msg);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable throwable);
}
