/*
 * Returns the epoch millis of today's midnight in the default time zone by formatting now as
 * yyyy-MM-dd and parsing it back, or 0 if that fails.
 */
package logging;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils2 {
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static long getTodayMillis() {
        long now = System.currentTimeMillis();
        try {
            // SimpleDateFormat is not thread-safe, so the shared instance is locked while in use.
            synchronized (dateFormat) {
                return dateFormat.parse(dateFormat.format(new Date(now))).getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
