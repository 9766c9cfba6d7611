package com.dalveren.shpssdk.task;

/**
 * Kinds of thread pool the SDK's dispatcher hands tasks to: one thread, cached IO threads, a pool
 * bounded by the core count, a CPU-sized pool, a pool registered under an executor id, or the
 * default executor.
 */
public enum PoolType {
  SINGLE, IO, BOUNDED, CPU, ID, DEFAULT
}
