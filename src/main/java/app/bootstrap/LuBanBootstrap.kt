/*
 * Builder-style entry: withListener stores runtime info in AppUtils and returns itself for
 * chaining; getLuBanInit returns the init object.
 */
package app.bootstrap

import com.dalveren.luban.common.utils.app.AppUtils
import com.dalveren.luban.init.LuBanInit

class LuBanBootstrap {

    fun withListener(listener: AppUtils.AppRuntimeInfo): LuBanBootstrap {
        AppUtils.setRuntimeInfo(listener)
        return this
    }

    fun getLuBanInit(): LuBanInit {
        return LuBanInit
    }
}
