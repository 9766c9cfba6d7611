/*
 * Builds a title, content and checkbox dialog layout from a TitleContentCheckBoxDialogInfo and
 * installs it as the whole content of the given activity when attachToActivity runs. A button is
 * wired only when its label is non-blank. A click reports a fixed code to ErrorHandler with the
 * pop (-1 for positive, -2 for negative) and may then finish the activity. The checkbox state is
 * saved as a boolean under the pop's name in a preference store shared by every instance.
 */
package com.dalveren.foody.driver.global.globalcheck.notification

import android.view.LayoutInflater
import android.view.View
import androidx.core.content.edit
import app.binding.DialogTitleContentCheckBoxBinding
import app.dialog.info.TitleContentCheckBoxDialogInfo
import app.error.ErrorHandler
import popdialog.PopView
import app.lifecycle5.ActivityBase
import app.lifecycle5.ActivityObserver
import prefs.MmkvPrefsCache
import app.util3.setThrottledClick

class TitleContentDialogWithCheckBoxPopView(pop: PopView, dialogInfo: TitleContentCheckBoxDialogInfo, activity: ActivityBase) :
    ActivityObserver {

    /**
     * Every instance opens the same named store, so that store holds one entry per popName across
     * all these dialogs.
     */
    private val prefs = MmkvPrefsCache.getPreferences(GLOBAL_DIALOG_SHOW_STATUS)
    private val binding = DialogTitleContentCheckBoxBinding.inflate(LayoutInflater.from(activity))

    init {
        binding.titleMessageTitle.run {
            visibility = if (dialogInfo.getTitle().isNotBlank()) View.VISIBLE else View.GONE
            binding.titleMessageTitle.text = dialogInfo.getTitle()
        }
        binding.titleMessageContent.text = dialogInfo.getContent()
        // With a blank label the button keeps its layout text and gets no click listener from this
        // code.
        if (dialogInfo.getPositiveTxt().isNotBlank()) {
            binding.positive.text = dialogInfo.getPositiveTxt()
            binding.positive.setThrottledClick {
                ErrorHandler.notifyEvent(pop, -1)
                if (dialogInfo.isPosDismissAfterClick()) {
                    activity.finish()
                }
            }
        }
        if (dialogInfo.getNegativeTxt().isNotBlank()) {
            binding.negative.text = dialogInfo.getNegativeTxt()
            binding.negative.setThrottledClick {
                ErrorHandler.notifyEvent(pop, -2)
                if (dialogInfo.isNegDismissAfterClick()) {
                    activity.finish()
                }
            }
        }
        val popName = pop.layoutConfig.popName
        // The key is the popName read once above, and commit = false applies the write
        // asynchronously instead of committing it. Two pops with the same name read and overwrite
        // the same value.
        binding.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            prefs.edit(commit = false) { putBoolean(popName, isChecked) }
        }
        // Registering comes last, so every view and listener is already set before the lifecycle
        // can call back into this object.
        activity.lifecycle.addObserver(this)
    }

    override fun attachToActivity(activity: ActivityBase) {
        activity.setContentView(binding.root)
    }

    companion object {
        private const val GLOBAL_DIALOG_SHOW_STATUS = "DialogShowStatusKV"
    }
}
