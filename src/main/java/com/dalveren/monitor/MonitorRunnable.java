/*
 * A Runnable that also declares safeRun as a second entry point.
 */
package com.dalveren.monitor;

public interface MonitorRunnable extends Runnable {

    @Override
    void run();

    void safeRun();
}
