/*
 * Shows a data-bound dialog that fills 90% of the visible frame, gives its layout a config bean,
 * and reports the parsed size limit when it closes. Set config before the dialog is created or
 * dismissed: onCreate binds it and dismiss reads it, and an uninitialized lateinit throws.
 * listener is optional. closeDialog is passed to the layout with the dialog, and it goes through
 * dismiss so the listener still fires.
 */
package app.facerecognition

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.dalveren.foody.driver.id.R
import app.binding.FaceRecognitionConfigDialogLayoutBinding

class FaceRecognitionConfigDialog protected constructor(context: Context) : Dialog(context) {

    lateinit var config: FaceRecognitionConfigBean
    var listener: ConfigDismissListener? = null

    override fun dismiss() {
        super.dismiss()
        // Blank or non-numeric text such as "10MB" becomes null instead of throwing.
        listener?.onDismiss(config.maxFileSize?.toLongOrNull())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dialogWindow = window ?: return
        // This must run before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val rect = Rect()
        dialogWindow.decorView.getWindowVisibleDisplayFrame(rect)
        val layoutParams = dialogWindow.attributes
        // For example, a 1080x1920 visible frame gives a 972x1728 window.
        layoutParams.width = (rect.width() * 0.9f).toInt()
        layoutParams.height = (rect.height() * 0.9f).toInt()
        dialogWindow.attributes = layoutParams

        val binding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(context),
            R.layout.face_recognition_config_dialog_layout, null, false
        ) as FaceRecognitionConfigDialogLayoutBinding
        setContentView(binding.root)
        binding.setConfig(config)
        binding.setDialog(this)
    }

    fun closeDialog() {
        dismiss()
    }
}
