package app.time;

import java.sql.Timestamp;

public class TimeUtil {

    public static String currentTimestamp() {
        Timestamp timestamp = new Timestamp(System.currentTimeMillis());
        return Long.toString(floorDiv(timestamp.getTime(), 1000));
    }

    /**
     * Rounds toward negative infinity: floorDiv(-1500, 1000) is -2, where plain division gives -1.
     */
    public static long floorDiv(long x, long y) {
        long r = x / y;
        // if the signs are different and modulo not zero, round down
        if ((x ^ y) < 0 && (r * y != x)) {
            r--;
        }
        return r;
    }

}
