/*
 * Holds request and response durations in seconds and converts them to milliseconds by truncating,
 * so 1.2349 seconds gives 1234.
 */
package app.metrics2;

import com.tencent.cos.xml.transfer.COSXMLTask;

public class CosTaskMetrics implements COSXMLTask.OnGetHttpTaskMetrics {
    public double responseSeconds;
    public long getResponseMillis(){
        return (long) (responseSeconds *1000);
    }

    public double requestSeconds;
    public long getRequestMillis(){
        return (long) (requestSeconds*1000);
    }
}
