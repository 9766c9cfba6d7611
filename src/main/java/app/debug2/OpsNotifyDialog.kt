/*
 * Debug dialog with three buttons, each posting a sample "ops" notification that carries a fixed
 * URL and then closing. The layout is inflated in onCreateView, and the click listeners are wired
 * in onViewCreated. Every button goes through showNotification, which wraps the text and URL into
 * NotificationData and passes it to UrlNotifyHandler.
 */
package app.debug2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.DialogFragment

import com.dalveren.foody.driver.id.R

import notification.NotificationData
import notification.NotificationReportInfo
import notification.PlatformSystemData

import notify.handler.UrlNotifyHandler

class OpsNotifyDialog : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_notify_ops_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireView() returns the view just inflated, the same one passed in as view.
        requireView().findViewById<Button>(R.id.btn_google_meeting).setOnClickListener {
            showNotification(
                "google meeting title",
                "google meeting content",
                "https://meet.example/meeting-room?authuser=0&hl=en"
            )
            // Dismissing follows the post, so the notification is already queued when the dialog
            // closes.
            dismiss()
        }
        requireView().findViewById<Button>(R.id.btn_zoom).setOnClickListener {
            showNotification(
                "zoom title",
                "zoom content",
                "https://zoom.example/j/0000000000"
            )
            dismiss()
        }
        requireView().findViewById<Button>(R.id.btn_universal_link).setOnClickListener {
            showNotification(
                "universal link title",
                "universal link content",
                "https://driver.example/driver/universal-link/?url=foody%3A%2F%2Fdriver%2Frn%2F%40shopee-rn%2Fmain%2FINCENTIVES%3Fpane%3D0"
            )
            dismiss()
        }
    }

    /**
     * The title and content go in as given, the URL sits inside PlatformSystemData, and the report
     * type is always "ops".
     */
    private fun showNotification(title: String, content: String, url: String) {
        val data = NotificationData(
            title = title,
            content = content,
            data = PlatformSystemData(
                url = url
            ),
            reportInfo = NotificationReportInfo(
                type = "ops"
            )
        )
        UrlNotifyHandler.showNotifyMessage(data)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
