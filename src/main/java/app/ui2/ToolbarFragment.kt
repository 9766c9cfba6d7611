package app.ui2

import androidx.fragment.app.Fragment
import com.dalveren.android.base.roboto.widget.RobotoToolBar
import com.dalveren.android.foody.kit.ui.StatusBarHelper

open class ToolbarFragment : Fragment() {

    fun setToolbarTitle(toolbar: RobotoToolBar, text: CharSequence) {
        toolbar.title = text
        // Keep the toolbar below the status bar when the content is drawn behind it
        StatusBarHelper.isTranslucentStatusBar().takeIf { it }?.let {
            // Left, right and bottom padding are reset to zero, not kept.
            toolbar.setPadding(0, StatusBarHelper.getStatusBarHeight(), 0, 0)
        }
    }
}
