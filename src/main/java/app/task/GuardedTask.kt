package app.task

import notificationsettings.NotificationSettingsStore

abstract class GuardedTask : Task {

    val condition = NotificationSettingsStore()

    /**
     * Final so subclasses cannot skip the notifySwitch check; they override vibrateInternal.
     */
    final override fun execute() {
        if (!condition.notifySwitchSp) return
        vibrateInternal()
    }

    abstract fun vibrateInternal()

}
