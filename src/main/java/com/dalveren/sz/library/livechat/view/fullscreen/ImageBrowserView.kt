package com.dalveren.sz.library.livechat.view.fullscreen

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import media.MediaItem

/**
 * Full-screen pages of the given media (videos show their thumbnail), opened at curIndex, with a
 * dot per page. getResultIntent tells the page that was shown last.
 */
class ImageBrowserView(
    private val activity: Activity,
    curIndex: Int,
    private val medias: List<MediaItem>
) : FrameLayout(activity) {

    private val pager = ViewPager(activity)
    private val indicator = PageIndicatorView(activity)
    private var active = if (curIndex in medias.indices) curIndex else 0

    init {
        setBackgroundColor(Color.BLACK)
        pager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = medias.size

            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(activity)
                image.scaleType = ImageView.ScaleType.FIT_CENTER
                val item = medias[position]
                Glide.with(activity).load(if (item.isVideo) item.thumbnailUrl else item.url).into(image)
                container.addView(image)
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        indicator.setIndicators(medias.size)
        addView(indicator, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                indicator.setDotActive(active, false)
                indicator.setDotActive(position, true)
                active = position
            }
        })
        pager.currentItem = active
        indicator.setDotActive(active, true)
    }

    fun getResultIntent(): Intent = Intent().putExtra("curIndex", pager.currentItem)

    fun release() {
        pager.adapter = null
    }
}
