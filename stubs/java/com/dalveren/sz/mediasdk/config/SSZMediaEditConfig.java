// Stand-in for the media SDK (the maker's own album/camera/compress SDK, absent from the tree): the editor's
// menus of a media job (kept; this stand-in has no editor).
package com.dalveren.sz.mediasdk.config;

public class SSZMediaEditConfig implements java.io.Serializable {
    private int[] videoMenus = new int[0];

    public void setVideoMenus(int[] videoMenus) {
        this.videoMenus = videoMenus;
    }
}
