package uploadresult;

import app.belravel.MmsCommonConfig.Header2;

/**
 * One upload report ready to send: its header (event id, scene, AB test) and the encoded event.
 */
public class ReportEvent {
    public Header2 header;
    public byte[] data;

    public ReportEvent(Header2 header, byte[] data) {
        this.header = header;
        this.data = data;
    }
}
