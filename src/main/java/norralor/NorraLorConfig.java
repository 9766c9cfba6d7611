/*
 * Holds mutable error, warning and drop counters next to a fixed ReportClient. The scene id
 * defaults to the LiveStreaming scene value and the report tag to "default".
 */
package norralor;

import com.dalveren.livetechtrackreport.proto.SceneID;

import livetrack.ReportClient;

public class NorraLorConfig {
    public int errorCount = 0;
    public int warningCount = 0;
    public int dropCount = 0;
    public int sceneId;
    public String reportTag = "default";

    public final ReportClient reportClient;
    public NorraLorConfig(ReportClient reportClient) {
        this.reportClient = reportClient;
        this.sceneId = SceneID.LiveStreaming.getValue();
    }
}
