/*
 * Holds a global report switch and threshold in companion state and forwards page memory records
 * to the protobuf reporter. Callers set the switch and threshold through the setters; each report
 * call reads both current values and passes them along with the wrapped record.
 */
package app.memory

import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.memory.data.MemoryInfo
import com.dalveren.luban.module.memory.data.MemoryPbInfo
import com.dalveren.luban.report.reporter_pb.PbReporter

/**
 * 内存数据上报
 */
class MemoryReporter private constructor() {



    companion object {
        private var isEnabled: Boolean = false
        /**
         * Stays 0 until setThreshold is called, and is passed to PbReporter unchanged.
         */
        private var threshold: Int = 0

        /**
         * 判断是否开启上报
         */
        fun isEnabled(): Boolean {
            return isEnabled
        }

        /**
         * 获取上报阈值
         */
        internal fun getThreshold(): Int {
            return threshold
        }

        /**
         * 设置上报开关
         */
        fun setEnabled(enabled: Boolean) {
            isEnabled = enabled
        }

        /**
         * 设置上报阈值
         */
        fun setThreshold(threshold: Int) {
            this.threshold = threshold
        }


        @JvmStatic
        fun report(cache: MemoryInfo) {
            // A record whose base PSS is zero is treated as invalid: it is logged and not sent.
            if (cache.pageBaseMemory == 0) {
                LLog.i("MEMORY_Reporter", "invalid data, skip")
                return
            }

            PbReporter.report(MemoryPbInfo(cache), isEnabled(), getThreshold())
        }
    }
}
