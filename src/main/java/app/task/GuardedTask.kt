package app.task

import notificationsettings.NotificationSettingsStore

abstract class GuardedTask : Task {

    val condition = NotificationSettingsStore()

    /**
     * Final so subclasses cannot skip the notifySwitch check; they override onExecute.
     */
    final override fun execute() {
        if (!condition.notifySwitch) return
        onExecute()
    }

    abstract fun onExecute()

}
