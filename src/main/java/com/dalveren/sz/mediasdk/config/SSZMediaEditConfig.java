// The media SDK: the editor's
// menus of a media job (kept; the SDK has no editor here).
package com.dalveren.sz.mediasdk.config;

public class SSZMediaEditConfig implements java.io.Serializable {
    private int[] videoMenus = new int[0];

    public void setVideoMenus(int[] videoMenus) {
        this.videoMenus = videoMenus;
    }
}
