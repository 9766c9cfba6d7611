/*
 * Adds request and response durations in seconds to HttpTaskMetrics, with getters that truncate to
 * milliseconds, so 0.0509 gives 50.
 */
package app.metrics2;

import com.tencent.qcloud.core.http.HttpTaskMetrics;

public class HttpTimings extends HttpTaskMetrics {
    public double responseSeconds;
    public long getResponseMillis(){
        return (long) (responseSeconds *1000);
    }

    public double requestSeconds;
    public long getRequestMillis(){
        return (long) (requestSeconds*1000);
    }
}
