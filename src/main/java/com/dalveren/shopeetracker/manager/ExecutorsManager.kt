package com.dalveren.shopeetracker.manager

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** The tracker's two threads: one records events into the cache, one sends them. */
object ExecutorsManager {
    @get:JvmName("dataServiceValue")
    val dataService: ExecutorService = Executors.newSingleThreadExecutor { Thread(it, "tracker-data") }

    @get:JvmName("networkServiceValue")
    val networkService: ExecutorService = Executors.newSingleThreadExecutor { Thread(it, "tracker-network") }

    @JvmStatic
    fun getDataService(): ExecutorService = dataService

    @JvmStatic
    fun getNetworkService(): ExecutorService = networkService
}
