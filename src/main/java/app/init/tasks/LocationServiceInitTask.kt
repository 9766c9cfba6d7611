/*
 * Binds LocationMonitorService when the remote location switch allows it, keeps the returned
 * binder and attaches a LocationReporter to it. Monitoring starts on connection only if a driver
 * is logged in, and a login callback stops it on prepare and restarts it on release. The binder is
 * null until connection and again after disconnection, so every use goes through safe calls.
 */
package app.init.tasks

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import appstate.AppContextHolder
import com.dalveren.foody.driver.location.LocationMonitorService
import com.dalveren.foody.driver.location.LocationMonitorService.LocationBinder
import com.dalveren.foody.driver.location.LocationReporter
import com.dalveren.foody.driver.login.business.LoginRepository
import com.dalveren.foody.driver.login.business.LoginServiceHelper
import app.startup.graph.BaseTask
import app.location.check.LocationConfig2
import app.login.callback.BaseCallback

internal object LocationServiceInitTask :
    BaseTask("LocationServiceInitTask"), ServiceConnection {

    class LocationLoginListener : BaseCallback {

        override fun prepare() {
            locationBinder?.stopMonitor()
        }

        override fun release() {
            locationBinder?.startMonitor()
        }
    }

    private var locationBinder: LocationBinder? = null
    val locationReporter = LocationReporter()

    override fun run() {
        // With the remote switch off, neither is the service bound nor is the login callback
        // added.
        if (!LocationConfig2.instance.isRemoteEnabled) {
            return
        }
        AppContextHolder.context.let {
            it.bindService(
                Intent(it, LocationMonitorService::class.java),
                this,
                Context.BIND_AUTO_CREATE
            )
        }
        // Registered after binding is requested; callbacks that arrive before connection do
        // nothing because the binder is still null.
        LoginRepository.instance.addObserver(LocationLoginListener(), true)
    }

    fun getLocationBinder(): LocationBinder? {
        return locationBinder
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        locationBinder = service as? LocationBinder
        locationBinder?.let {
            it.addListener(locationReporter)
            if (LoginServiceHelper.isLoggedIn()) {
                it.startMonitor()
            }
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        locationBinder = null
    }


}
