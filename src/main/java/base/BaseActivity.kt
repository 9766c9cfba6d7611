package base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.dalveren.android.foody.kit.ui.StatusBarHelper

/**
 * Base of the app's screens. A screen may name its theme and layout (getThemeId, getPageType);
 * then onCreate applies them and calls initViews. Others set their content themselves.
 */
open class BaseActivity : AppCompatActivity() {

    /** The theme to apply before the content is created, or 0 for the manifest's. */
    open fun getThemeId(): Int = 0

    /** The layout to show, or 0 when the screen sets its content itself. */
    open fun getPageType(): Int = 0

    /** Binds the views of the layout from getPageType. */
    open fun initViews() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        getThemeId().takeIf { it != 0 }?.let { setTheme(it) }
        super.onCreate(savedInstanceState)
        getPageType().takeIf { it != 0 }?.let {
            setContentView(it)
            initViews()
        }
    }

    /** Shows [title] in [toolbar] and, under a transparent status bar, moves it below the bar. */
    fun adaptImmersion(toolbar: Toolbar, title: String) {
        toolbar.title = title
        if (StatusBarHelper.isTranslucentStatusBar()) {
            toolbar.setPadding(
                toolbar.paddingLeft,
                StatusBarHelper.getStatusBarHeight(this),
                toolbar.paddingRight,
                toolbar.paddingBottom
            )
        }
    }

    /** The same for a toolbar of the screen: `toolbar.adaptImmersion(title)`. */
    @JvmName("adaptToolbarImmersion")
    fun Toolbar.adaptImmersion(title: String) = adaptImmersion(this, title)
}
