/*
 * Holds a loader session and global media config. The pending flag starts true and is cleared once
 * page 0 is entered or left; other positions leave it unchanged.
 */
package app.base.ui;

import com.dalveren.sz.mediasdk.config.SSZMediaGlobalConfig;

import musicreport.LoaderConfig;

public class MediaFlowController {
    public LoaderConfig session;
    public SSZMediaGlobalConfig globalConfig;
    public boolean pending = true;

    public MediaFlowController(LoaderConfig session, SSZMediaGlobalConfig global) {
        this.session = session;
        this.globalConfig = global;
    }

    public void onPageEnter(int position) {
        if (position == 0) {
            pending = false;
        }
    }

    public void onPageLeave(int position) {
        if (position == 0) {
            pending = false;
        }
    }
}
