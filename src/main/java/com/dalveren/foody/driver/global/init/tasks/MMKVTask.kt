/*
 * Copies a fixed set of SharedPreferences files into MMKV once, then deletes the old XML files.
 * run() registers the MMKV logger, checks a completion flag in the default MMKV instance, and
 * migrates only while that flag is unset.
 */
package com.dalveren.foody.driver.global.init.tasks

import appstate.AppContextHolder.Companion.getAppContext
import com.dalveren.foody.common.framework.sp.SafelySpManager
import com.dalveren.foody.driver.global.init.tasks.mmkv.MMKVLogger
import com.tencent.mmkv.MMKV
import files.FileUtils
import app.logging2.LogManager
import prefs.MmkvPrefsCache
import app.startup.graph.BaseTask
import java.io.File

// 将指定的 SharedPreferences 一次性迁移至 MMKV，并删除旧的 sp 文件
class MMKVTask : BaseTask() {

    companion object {
        private const val K_HAS_FINISHED_MIGRATE = "K_HAS_FINISHED_MIGRATE"
    }

    /**
     * Resolves the file from the parent of cacheDir, for example "Login" becomes <app data
     * dir>/shared_prefs/Login.xml; it returns null when that parent is unavailable.
     */
    private fun getSpFile(spName: String) : File? {
        val cacheRoot = getAppContext().cacheDir.parent ?: return null
        return File("$cacheRoot${File.separator}shared_prefs${File.separator}$spName.xml")
    }

    private fun migrateSps(vararg spName: String) {
        // Only names whose xml file exists and passes isValidFile are migrated; missing files are
        // skipped.
        val allNeedMigrateSp = spName.filter { spName ->
            val file = getSpFile(spName)
            file != null && FileUtils.isValidFile(file)
        }
        allNeedMigrateSp.forEach { spName ->
            val mmkv = MmkvPrefsCache.getPreferences(spName) as MMKV
            getAppContext()
            mmkv.importFromSharedPreferences(SafelySpManager.getSafelySp(spName, 0))
            LogManager.logDebug("MMKVTask") { "Finished migrate sp: $spName" }

            // Deletion happens only after the import, so a file is removed once its contents are
            // in MMKV.
            getSpFile(spName)?.delete()
        }
    }

    override fun run() {
        MMKV.registerHandler(MMKVLogger())

        // Absent flag reads as false, so both fresh installs and unfinished migrations enter this
        // branch.
        if (!MMKV.defaultMMKV().decodeBool(K_HAS_FINISHED_MIGRATE, false)) {
            migrateSps(
               "App_Config",
               "CoreServer",
               "global",
               "hardware",
               "Login",
               "network",
               "ReactKV",
               "react_debug_info",
               "UISettingStore",
               "pop_manager_sp_info"
            )
            // The flag is written only after all names are processed; if the process dies midway,
            // the next run repeats the migration, and files already deleted are then skipped by
            // the existence check.
            MMKV.defaultMMKV().encode(K_HAS_FINISHED_MIGRATE, true)
        }
    }
}
