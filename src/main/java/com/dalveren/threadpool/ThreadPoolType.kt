package com.dalveren.threadpool

/** The app's shared thread pools: unbounded IO, one thread per core for CPU work, one serial thread. */
enum class ThreadPoolType {
    IO, CPU, Single
}
