// Stand-in for the Logan log writer (see LoganControlCenter): the send callback that gets each log file to send and
// says when it is done with it.
package com.dianping.logan;

import java.io.File;

public abstract class d_2 {
    public abstract void sendLog(File logFile);

    /** Called by the sender when it is done with the file it was given. */
    public void finish() {
    }
}
