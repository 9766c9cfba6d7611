/*
 * Runs bridge tasks on one shared background thread, either at once or after a delay, and catches
 * any Exception a task throws, logging it under the BRIDGE tag.
 */
package com.dalveren.react.sdk.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import cyteza.AlertLog;

public class BGThreadUtil {

  /**
   * A single thread means posted tasks never run concurrently with each other.
   */
  private static ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

  public static void post(final Runnable call) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          call.run();
        } catch (Exception e) {
          AlertLog.logException("BRIDGE", e);
        }
      }
    });
  }

  /**
   * delaySec is in seconds, unlike TaskManager's millisecond delays; e.g. 3 waits three seconds
   * before running.
   */
  public static void postDelayed(final Runnable call, long delaySec) {
    executor.schedule(new Runnable() {
      @Override
      public void run() {
        try {
          call.run();
        } catch (Exception e) {
          AlertLog.logException("BRIDGE", e);
        }
      }
    }, delaySec, TimeUnit.SECONDS);
  }
}
