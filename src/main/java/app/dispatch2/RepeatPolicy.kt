/*
 * Contract for deciding whether, when and how often a task repeats.
 */
package app.dispatch2

interface RepeatPolicy {
  fun shouldRepeat(): Boolean

  fun runImmediately(): Boolean

  fun nextInterval(): Long
}
