package app.init.tasks

import com.dalveren.foody.driver.abtest.firebase.config.FirebaseConfigManager
import initbase.SimpleInitTask

internal object RemoteConfigInitTask : SimpleInitTask("RemoteConfigInitTask") {

    override fun run() {
        FirebaseConfigManager.instance.init()
    }
}
