/*
 * Initializes the default MMKV instance and keeps it, with its native handle read by reflection,
 * in two shared fields. An existing directory returned by PathProviders for "mmkv" is deleted on a
 * background coroutine, so initialization does not wait for that deletion. Any failure is logged,
 * not thrown.
 */
package com.dalveren.luban.common.mmkv

import android.content.Context
import com.dalveren.luban.base.filecache.path.PathProviders
import com.dalveren.luban.base.filecache.strategy.CleanStrategyBuilder
import com.dalveren.luban.base.logger.LLog
import com.tencent.mmkv.MMKV
import java.io.File
import kotlinx.coroutines.launch
import reflect.ReflectUtils
import app.dispatch2.SafeGlobalScope

object MMKVMgr {

  var mmkv: MMKV? = null
  var handle: Long = 0

  fun initMmkv(context: Context) {
    try {
      // 删除低版本mmkv
      val mmkvDir = PathProviders.DEFAULT.provide("mmkv", true)
      val oldMMKVDir = File(mmkvDir)
      if (oldMMKVDir.exists() && oldMMKVDir.isDirectory) {
        SafeGlobalScope.launch {
          CleanStrategyBuilder.deleteDir(mmkvDir).apply {
            if (this) {
              LLog.info("MMKVMgr", "old mmkv exists, delete the old version mmkv dir")
            }
          }
        }
      } else {
        LLog.info("MMKVMgr", "old mmkv not exists")
      }

      // The initialize call is skipped when a root directory is already set, so later calls reuse
      // the earlier setup.
      if (MMKV.getRootDir() == null) {
        MMKV.initialize(context)
      }
      mmkv = MMKV.defaultMMKV()
      // The handle is read by reflection from MMKV's "nativeHandle" field. If that read or the
      // Number cast throws, mmkv stays set while handle keeps its old value, 0 on the first run.
      handle = (ReflectUtils.getFieldValue(MMKV::class.java, "nativeHandle", mmkv) as Number).toLong()
    } catch (t: Throwable) {
      LLog.error("MMKVMgr", t, "init mmkv failed!")
    }
  }

}
