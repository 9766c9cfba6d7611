package com.dalveren.apm.base.utils

import appstate.AppContextHolder
import appstate.ProcessUtil2

/** The current process, as the monitoring SDK asks about it. */
object ProcessUtil {
    fun isMainProcess(): Boolean = ProcessUtil2.isMainProcess(AppContextHolder.getContext())
}
