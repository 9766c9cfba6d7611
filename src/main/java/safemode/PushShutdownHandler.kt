/*
 * Acts as a safe-mode process cleaner. Only in the main process, it terminates the push message
 * service if one is registered and stops the location-monitor and notification services.
 */
package safemode

import android.content.Intent
import app.services.SpearServiceLoader
import appstate.AppContextHolder
import appstate.ProcessUtil2
import com.dalveren.android.safemode.SafeModeService
import com.dalveren.foody.driver.location.LocationMonitorService
import com.dalveren.foody.driver.notiservice.notify.NotificationService
import com.dalveren.foody.push.service.IPushMessageService

object PushShutdownHandler : SafeModeService.ProcessCleaner {

    override fun clean() {
        if (ProcessUtil2.isMainProcess(AppContextHolder.context)) {
            SpearServiceLoader.getService(IPushMessageService::class.java)?.terminate()
            // If applicationContext is null, neither service is stopped, though push termination
            // above has already happened.
            AppContextHolder.context.applicationContext?.run {
                stopService(Intent(this, LocationMonitorService::class.java))
                stopService(Intent(this, NotificationService::class.java))
            }
        }
    }
}
