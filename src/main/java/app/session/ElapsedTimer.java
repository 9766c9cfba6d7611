/*
 * Pairs a wall-clock start in microseconds with a monotonic System.nanoTime() start. The current
 * time is the wall-clock start plus monotonic elapsed time, so clock changes after construction do
 * not affect later readings.
 */
package app.session;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

/**
 * A timer that combines the wall-clock start time with elapsed time measured by
 * System.nanoTime().
 */
public class ElapsedTimer {

  public long startNanos;
  public long startMicros;

  public ElapsedTimer() {
    this.startMicros = TimeUnit.MILLISECONDS.toMicros(System.currentTimeMillis());
    this.startNanos = System.nanoTime();
  }

  public long currentMicros() {
    return startMicros + elapsedMicros();
  }

  public long currentMillis() {
    return TimeUnit.MICROSECONDS.toMillis(currentMicros());
  }

  public long elapsedMicros() {
    return TimeUnit.NANOSECONDS.toMicros(System.nanoTime() - startNanos);
  }

  /**
   * Returns the gap between the two timers' start points, positive when this timer was created
   * later; the current time is not involved.
   */
  public long elapsedMicrosSince(@NonNull ElapsedTimer from) {
    return TimeUnit.NANOSECONDS.toMicros(startNanos - from.startNanos);
  }

  public long getStartMicros() {
    return startMicros;
  }

  public long getStartMillis() {
    return TimeUnit.MICROSECONDS.toMillis(getStartMicros());
  }
}
