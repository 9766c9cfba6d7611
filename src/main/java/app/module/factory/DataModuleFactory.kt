/*
 * Works like ModuleFactory but yields one ShowToastHandler wired to the private DataHandler, and
 * an empty list when the context is null.
 */
package app.module.factory

import android.content.Context
import app.bridge.toast.ShowToastHandler
import app.web.bridge.BridgeModule
import app.web.bridge.BridgePackage

/** 数据模块基类*/
abstract class DataModuleFactory(private val provider: DataHandler) {
    /** 创建数据模块实例*/
    open fun createModuleProvider(context: Context?): BridgePackage {
        return object : BridgePackage {
            override fun getModules(): List<BridgeModule<*, *>> {
                // The check runs on every getModules call, and each call builds a fresh
                // ShowToastHandler.
                if (context == null) {
                    return emptyList()
                } else {
                    return listOf<BridgeModule<*, *>>(
                        ShowToastHandler(context, provider)
                    )
                }
            }
        }
    }
}
