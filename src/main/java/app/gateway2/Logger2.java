/*
 * Logging contract with tag-and-message levels v, d, i, w and e, plus logError and logWtf taking a
 * non-null Throwable.
 */
package app.gateway2;

import androidx.annotation.NonNull;

public interface Logger2 {

    void v(String tag, String msg);

    void w(String tag, String msg);

    void i(String tag, String msg);

    void d(String tag, String msg);

    void logError(String tag, @NonNull Throwable throwable);

    void e(String tag, String msg);

    void logWtf(String tag, @NonNull Throwable throwable);
}
