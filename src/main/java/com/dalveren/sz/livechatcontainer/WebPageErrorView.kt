/*
 * Custom LinearLayout that inflates the web page error layout into itself and keeps references to
 * its image, title, message and retry button children. Callers attach retry handling through
 * setOnRetryClickListener.
 */
package com.dalveren.sz.livechatcontainer

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.id.R.id as ResIds
class WebPageErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * This block is placed before the properties because Kotlin runs init blocks and property
     * initializers in declaration order, and the findViewById lookups below need the inflated
     * children to exist already.
     */
    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater)?.inflate(R.layout.web_page_error, this)
    }

    private val errorImage: ImageView = findViewById(ResIds.errorImage)
    private val errorTitleView: TextView = findViewById(ResIds.errorTitleView)
    private val errorMessageView: TextView = findViewById(ResIds.errorMessageView)
    private val retryButton: View = findViewById(ResIds.retryButton)

    var webErrorImage: Drawable? = ResourcesCompat.getDrawable(context.resources, R.drawable.default_error_image, null)
    var networkErrorImage: Drawable? = webErrorImage
    var networkConnect: Boolean = true

    fun setOnRetryClickListener(onClickListener: OnClickListener) {
        retryButton.setOnClickListener(onClickListener)
    }
}
