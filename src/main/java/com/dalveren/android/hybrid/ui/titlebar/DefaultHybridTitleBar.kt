/*
 * Builds a toolbar-based title bar from the hybrid_title_bar layout and updates its navigation
 * icon and title from TitleBarInfo. getView inflates the layout and keeps the toolbar. If the
 * context is an AppCompatActivity, it also installs the toolbar as the support action bar and
 * routes navigation clicks to onBackPressed. Call getView before bindInfo, because bindInfo only
 * changes a toolbar that getView has already stored.
 */
package com.dalveren.android.hybrid.ui.titlebar

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.dalveren.android.base.roboto.widget.RobotoToolBar
import com.dalveren.android.hybrid.HybridActivity
import com.dalveren.foody.driver.id.R
import app.ui.info.InfoView
import app.titlebar.TitleBarInfo

// open 为了让DynamicHybridTitleBar继承
open class DefaultHybridTitleBar(private val context: Context) : InfoView {
    private var toolBar: RobotoToolBar? = null

    override fun bindActivity(activity: HybridActivity) {
    }

    override fun bindInfo(info: TitleBarInfo) {
        // Type 1 picks the back icon and type 2 the close icon. Any other value gives null, which
        // removes an icon that an earlier bindInfo had set.
        val leftIcon = when (info.leftIconType) {
            1 -> {
                context.resources.getDrawable(R.drawable.hybrid_ic_back)
            }
            2 -> {
                context.resources.getDrawable(R.drawable.hybrid_ic_close)
            }
            else -> {
                null
            }
        }
        toolBar?.apply {
            this.navigationIcon = leftIcon
            title = info.title
        }
    }

    override fun getView(): View? {
        val inflate = LayoutInflater.from(context).inflate(R.layout.hybrid_title_bar, null)
        toolBar = inflate.findViewById(R.id.toolBar)
        // If the context is not an AppCompatActivity, the view is still returned, but there is no
        // action bar setup and no navigation click handling.
        val ac = context as? AppCompatActivity
        ac?.apply {
            // Cleared here, because the real title only arrives later through bindInfo.
            toolBar?.title = ""
            setSupportActionBar(toolBar)

            toolBar?.setNavigationOnClickListener { view ->
                onBackPressed()
            }
        }
        return inflate
    }

    companion object
}
