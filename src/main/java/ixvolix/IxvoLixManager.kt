/*
 * Initializes ByteHook in automatic mode and routes each native library load it asks for through
 * IOMonitor, using the context passed to init. init logs the outcome and returns ByteHook's result
 * code unchanged, with 0 treated as success.
 */
package ixvolix

import android.content.Context
import com.bytedance.android.bytehook.ByteHook
import com.dalveren.luban.base.logger.LLog
import libloader.IOMonitor

class IxvoLixManager {

    companion object {
        fun init(context: Context, isDebug: Boolean): Int {
            // Native libraries needed by ByteHook are loaded through IOMonitor
            val result = ByteHook.init(
                ByteHook.ConfigBuilder().setLibLoader { filePath ->
                    onHookEvent(context, filePath)
                }.setMode(ByteHook.Mode.AUTOMATIC)
                    .setDebug(isDebug)
                    .build()
            )
            // Any nonzero code is logged as an error but not acted on here. The caller decides
            // what to do with it.
            if (result == 0) {
                LLog.info("IxvoLixMgr", "ixvolix init success!!!")
            } else {
                LLog.error("IxvoLixMgr", "ixvolix init failed!!! error code is $result")
            }

            return result
        }

        /**
         * The context from init is captured by the loader lambda and passed on here with the path
         * ByteHook requested.
         */
        private fun onHookEvent(context: Context, filePath: String) {
            IOMonitor.getInstance().loadLibrary(context, filePath)
        }
    }

}
