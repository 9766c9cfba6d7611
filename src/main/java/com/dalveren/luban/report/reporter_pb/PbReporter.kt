/*
 * Sends a ReportPayload to the APMS tracker as protobuf bytes, but only after a toggle check and a
 * percent sample. report does the payload work later, on the IO dispatcher in SafeGlobalScope, and
 * always logs asynchronously. reportImmediately does the same steps inside runBlocking on the
 * caller's thread and passes the bytes to upload, which may try a synchronous log first. Both call
 * onPreReport before mapToPbData and skip the upload when mapping yields null.
 */
package com.dalveren.luban.report.reporter_pb

import app.dispatch2.LuBanDispatchers
import app.dispatch2.SafeGlobalScope
import app.event2.ReportPayload
import com.dalveren.luban.base.logger.LLog
import com.dalveren.shopeetracker.TrackerFactory
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import sampling.TaskSampler

object PbReporter {
    /**
     * Returns the same object as PbReporter itself.
     */
    val instance get() = this

    //非特殊情况，建议使用异步上报，可以避免阻塞
     fun report(info: ReportPayload?, toggle: Boolean, sample: Int = 100){
        try {
            // A null payload gets the tag PbReporter; if taskName throws, the outer catch ends the
            // call silently.
            val tag = info?.taskName() ?: this::class.java.simpleName
            if (!toggle) {
                LLog.info(tag, "drop $tag info, toggle is off")
                return
            }

            // Sampling happens before any payload check, so dropped reports are never mapped.
            if (!TaskSampler.sampleByPercent(sample)){
                LLog.info(tag, "drop $tag info, sample rate $sample")
                return
            }

            // The caller returns at once, and the surrounding try does not catch errors thrown
            // inside this block.
            SafeGlobalScope.launch(LuBanDispatchers.io) {
                // A null payload gets through the toggle and sample checks and is dropped only
                // here.
                if (info == null || !info.isPbData) {
                    LLog.debug(tag, "can't report $tag, it is not a pb info")
                    return@launch
                }
                info.onPreReport()
                val pbData = info.mapToPbData()
                LLog.logReport(tag, info, "upload $tag: sampleRate->$sample")
                // If mapToPbData returns null, nothing is uploaded, although the upload line was
                // already logged.
                pbData?.let {
                    TrackerFactory.getApmsTracker().logAsync(it.toByteArray())
                }
            }
        }catch (ignore: Throwable){

        }
     }


    //除了必须要立即上报的情况，不要轻易使用此方法，会导致上报过程协程阻塞
    fun reportImmediately(info: ReportPayload?, toggle: Boolean, sample: Int = 100, syncReport: Boolean = false){
        // Every log below needs the tag, so a failing taskName returns before any check runs.
        val tag = try {
            info?.taskName() ?: this::class.java.simpleName
        }catch (ignore: Throwable){
            return
        }

        try {
            if (!toggle) {
                LLog.info(tag, "drop $tag info, toggle is off")
                return
            }

            if (!TaskSampler.sampleByPercent(sample)){
                LLog.info(tag, "drop $tag info, sample rate $sample")
                return
            }

            // Blocks the calling thread until mapping and upload finish; errors thrown inside are
            // rethrown and swallowed by the catch below.
            runBlocking {
                if (info == null || !info.isPbData) {
                    LLog.debug(tag, "can't report $tag, it is not a pb info")
                    return@runBlocking
                }
                info.onPreReport()
                val pbData = info.mapToPbData()
                LLog.logReport(tag, info, "upload(immediate) $tag: sampleRate->$sample")
                pbData?.let {
                    upload(it.toByteArray(), syncReport)
                }
            }
        }catch (ignore: Throwable){

        }
    }

    /**
     * Hands the bytes to the tracker at most twice: a sync attempt, then async only when needed.
     */
    private fun upload(byteArray: ByteArray, syncReport: Boolean) {
        // falls back to the async log when sync logging is off, refused or fails
        var fallback = true
        if (syncReport) {
            LLog.info("PbReporter", "tracker try sync log")
            try {
                // true from logSync clears the fallback; false keeps it set.
                fallback = !TrackerFactory.getApmsTracker().logSync(byteArray)
            } catch (t: Throwable) {
                // A throw leaves fallback true, so the bytes still go out asynchronously.
                LLog.warn("PbReporter", "sync log failed!")
            }
        }
        if (fallback) {
            LLog.info("PbReporter", "tracker fall back to async log")
            TrackerFactory.getApmsTracker().logAsync(byteArray)
        }
    }

}
